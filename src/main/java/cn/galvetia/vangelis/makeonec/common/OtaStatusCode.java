/*
 * String status names for the stages and outcomes of an OTA firmware update, from whether an
 * update can start to send results, reboot and MTU failure. SEND_DATA_FAILED holds the value
 * "SendDataFaild", spelled as it stands.
 */
package cn.galvetia.vangelis.makeonec.common;

public class OtaStatusCode {
        public static final String CAN_NOT_UPDATE = "onCannotOta";

        public static final String REBOOT = "Reboot";

        public static final String SEND_DATA_FAILED = "SendDataFaild";

        public static final String SEND_DATA_ERROR = "SendDataError";

        public static final String SEND_DATA_SUCCESS = "SendDataSuccess";

        public static final String CAN_OTA_UP = "onCanOtaUp";

        public static final String CAN_OTA_DOWN = "onCanOtaDown";

        public static final String MTU_FAILED = "MTU_FAILED";
}
