/*
 * Exercises DeviceTableOperator against the SQLite database of the Robolectric application. Two
 * upserts with the same id and a third with another id must leave two rows, with the later name
 * winning. A rename by id and a delete by MAC must each return true, and each change must show
 * through the query methods.
 */
package cn.galvetia.vangelis.makeonec.model.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.galvetia.vangelis.makeonec.entity.main.device.DeviceInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The device cache in the host's SQLite: a device is stored once per id, renamed in place and
 * removed by its MAC.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceTableOperatorTest {

    /**
     * Sets only the id, MAC and display name, the fields this test looks up and reads back.
     */
    private static DeviceInfo device(String id, String mac, String name) {
        DeviceInfo info = new DeviceInfo();
        info.setId(id);
        info.setMac(mac);
        info.setAnotherName(name);
        return info;
    }

    @Test
    public void storesRenamesAndDeletesDevices() {
        DeviceTableOperator operator = new DeviceTableOperator(RuntimeEnvironment.getApplication());
        // Id 7 is written twice, so the second call must update rather than insert: the count
        // below is 2, not 3, and the lookup by MAC returns 钱包.
        operator.updateIfExistsElseInsert(device("7", "AA:BB:CC:DD:EE:01", "钥匙"));
        operator.updateIfExistsElseInsert(device("7", "AA:BB:CC:DD:EE:01", "钱包"));
        operator.updateIfExistsElseInsert(device("8", "AA:BB:CC:DD:EE:02", "书包"));

        assertEquals(2, operator.queryDevices().size());
        assertEquals("钱包", operator.queryDeviceInfo("AA:BB:CC:DD:EE:01").getAnotherName());

        assertTrue(operator.updateDeviceAnotherName("8", "背包"));
        assertEquals("背包", operator.queryDeviceInfoById("8").getAnotherName());

        // After MAC ...01 is deleted only id 8 remains, so queryDevices returns 1 row and the
        // lookup by the deleted MAC returns null.
        assertTrue(operator.deleteByMac("AA:BB:CC:DD:EE:01"));
        assertNull(operator.queryDeviceInfo("AA:BB:CC:DD:EE:01"));
        assertEquals(1, operator.queryDevices().size());
    }
}
