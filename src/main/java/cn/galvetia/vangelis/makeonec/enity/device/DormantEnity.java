package cn.galvetia.vangelis.makeonec.enity.device;

/**
 * 静默模式设置返回 (/set/dormant); nothing is read from it.
 */
public class DormantEnity {
}
