package cn.galvetia.vangelis.makeonec.enity.eventbus;

/**
 * 应用版本检测返回的数据，由 fastjson 从版本检测接口的 JSON 解析：response.version is the latest
 * version number (an integer, compared with the app's versionCode), response.version_code the version
 * name shown, download_url the apk and introduction the update's notes.
 */
public class UpdateVersionModelEnity {

    private ResponseBean response;

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public static class ResponseBean {

        private String version;         // 版本号

        private String version_code;    // 版本名

        private String download_url;    // 下载地址

        private String introduction;    // 更新内容

        public String getVersion() {
            return version;
        }

        public void setVersion(String version) {
            this.version = version;
        }

        public String getVersion_code() {
            return version_code;
        }

        public void setVersion_code(String version_code) {
            this.version_code = version_code;
        }

        public String getDownload_url() {
            return download_url;
        }

        public void setDownload_url(String download_url) {
            this.download_url = download_url;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }
    }
}
