/*
 * Declares location start, stop and init calls; start reports to a listener.
 */
package cn.galvetia.vangelis.makeonec.model.location;

public interface ILocationModel {
    void startLocation(ILocationStatusListener iLocationStatusListener);

    void stopLocation();

    void initLocation();
}
