/*
 * Single-method generic callback that hands a value of type T back to its caller.
 */
package cn.galvetia.vangelis.makeonec.util;

public interface Callback <T>{
    public void  callback(T data);
}
