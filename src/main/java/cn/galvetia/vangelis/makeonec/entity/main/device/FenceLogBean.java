package cn.galvetia.vangelis.makeonec.entity.main.device;

/**
 * One entry of GET /v2/fencelog: which device crossed which fence, when and in which direction.
 */
public class FenceLogBean {

    private FenceInfoBean fenceInfo;
    private DeviceInfoBean deviceInfo;

    public FenceInfoBean getFenceInfo() {
        return fenceInfo;
    }

    public DeviceInfoBean getDeviceInfo() {
        return deviceInfo;
    }

    public static class FenceInfoBean {
        /**
         * Seconds since the epoch.
         */
        private long time;
        /**
         * "into" when the device entered the fence; anything else means it left.
         */
        private String action;
        private String fence_name;

        public long getTime() {
            return time;
        }

        public String getAction() {
            return action;
        }

        public String getFence_name() {
            return fence_name;
        }
    }

    public static class DeviceInfoBean {
        private String another_name;

        public String getAnother_name() {
            return another_name;
        }
    }
}
