package cn.galvetia.vangelis.makeonec.model.getui;

/**
 * 个推透传消息 as GeTuiIntentService parses it with fastjson: a code (1000 a lover request, 1001 the
 * lover misses you, 1002 logged in elsewhere, 1004 news) and its response. For 1000 the response
 * carries the request's id and the asking account's username; for 1004 the news' id, title,
 * introduction, logoUrl, href and createTime (seconds). fastjson fills it through the setters.
 */
public class GetuiDataModel {

    private int code;
    private ResponseBean response;

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public ResponseBean getResponse() {
        return response;
    }

    public void setResponse(ResponseBean response) {
        this.response = response;
    }

    public static class ResponseBean {

        private String id;
        private String username;
        private String title;
        private String introduction;
        private String logoUrl;
        private String href;
        private String createTime;

        public String getId() {
            return id;
        }

        public void setId(String id) {
            this.id = id;
        }

        public String getUsername() {
            return username;
        }

        public void setUsername(String username) {
            this.username = username;
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getIntroduction() {
            return introduction;
        }

        public void setIntroduction(String introduction) {
            this.introduction = introduction;
        }

        public String getLogoUrl() {
            return logoUrl;
        }

        public void setLogoUrl(String logoUrl) {
            this.logoUrl = logoUrl;
        }

        public String getHref() {
            return href;
        }

        public void setHref(String href) {
            this.href = href;
        }

        public String getCreateTime() {
            return createTime;
        }

        public void setCreateTime(String createTime) {
            this.createTime = createTime;
        }
    }
}
