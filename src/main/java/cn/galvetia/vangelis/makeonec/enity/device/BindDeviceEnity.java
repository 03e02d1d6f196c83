package cn.galvetia.vangelis.makeonec.enity.device;

/**
 * 已绑定设备列表的一项 (/equipment/list): the device as MainActivity stores it in the device table.
 * type is the kind the binding screen sent ("2" child, "3" lover, "4" anti-lost), status the
 * two-way anti-loss setting ("on" or "off"), create_time in seconds; position is the last place
 * uploaded for it (empty strings before any upload).
 */
public class BindDeviceEnity {

    private String id;
    private String another_name;
    private String mac;
    private String type;
    private String status;
    private String create_time;
    private String head_img;
    private PositionBean position;

    public String getId() {
        return id;
    }

    public String getAnother_name() {
        return another_name;
    }

    public String getMac() {
        return mac;
    }

    public String getType() {
        return type;
    }

    public String getStatus() {
        return status;
    }

    public String getCreate_time() {
        return create_time;
    }

    public String getHead_img() {
        return head_img;
    }

    public PositionBean getPosition() {
        return position;
    }

    /**
     * The last uploaded place; last_time is "yyyy-MM-dd HH:mm:ss".
     */
    public static class PositionBean {

        private String longitude;
        private String latitude;
        private String address;
        private String last_time;

        public String getLongitude() {
            return longitude;
        }

        public String getLatitude() {
            return latitude;
        }

        public String getAddress() {
            return address;
        }

        public String getLast_time() {
            return last_time;
        }
    }
}
