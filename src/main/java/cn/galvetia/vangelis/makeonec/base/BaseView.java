package cn.galvetia.vangelis.makeonec.base;

/**
 * What every MVP view offers its presenter.
 */
public interface BaseView {
    void toast(String msg);
}
