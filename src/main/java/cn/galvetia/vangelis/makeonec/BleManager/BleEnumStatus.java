/*
 * Holds the SUCCESS or FAIL outcome passed to Bluetooth connection callbacks.
 */
package cn.galvetia.vangelis.makeonec.BleManager;

public class BleEnumStatus
{
    /**
     * 成功 or 失败
     */
    public enum BleResultState
    {
        SUCCESS,
        FAIL
    }
}
