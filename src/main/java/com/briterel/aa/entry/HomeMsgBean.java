/*
 * Carries a token alongside a DataBean of four unread counters, each of which is stored and
 * returned independently.
 */
package com.briterel.aa.entry;

public class HomeMsgBean {

    private DataBean data;
    private String   token;

    public DataBean getData() {
        return data;
    }

    public String getToken() {
        return token;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    public void setToken(String token) {
        this.token = token;
    }

    /**
     * The counters are primitive ints, so an absent count reads as 0. totleUnread is its own
     * stored value: setting the other three does not change it, so it matches their sum only if
     * whoever fills the bean makes it so.
     */
    public static class DataBean {

        private int msgUnread;
        private int totleUnread;
        private int noticeUnread;
        private int activityUnread;

        public int getActivityUnread() {
            return activityUnread;
        }

        public int getMsgUnread() {
            return msgUnread;
        }

        public int getNoticeUnread() {
            return noticeUnread;
        }

        public int getTotleUnread() {
            return totleUnread;
        }

        public void setActivityUnread(int activityUnread) {
            this.activityUnread = activityUnread;
        }

        public void setMsgUnread(int msgUnread) {
            this.msgUnread = msgUnread;
        }

        public void setNoticeUnread(int noticeUnread) {
            this.noticeUnread = noticeUnread;
        }

        public void setTotleUnread(int totleUnread) {
            this.totleUnread = totleUnread;
        }
    }
}
