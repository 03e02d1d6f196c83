/*
 * A class with no fields or methods, so it carries no state or behavior.
 */
package cn.galvetia.vangelis.makeonec.widget.dialog;

public class SosDialog {
}
