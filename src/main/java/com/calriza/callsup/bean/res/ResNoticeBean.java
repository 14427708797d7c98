/*
 * Carries a batch of notices, each with a title and content, plus the time string to send on the
 * next request.
 */
package com.calriza.callsup.bean.res;

import com.calriza.callsup.base.BaseBean;

import java.util.List;

/**
 * Notices newer than lastTime.
 */
public class ResNoticeBean extends BaseBean {
    /**
     * Stored as an unparsed string and returned unchanged.
     */
    private String lastTime;
    /**
     * May be null rather than empty when no list was set, so callers should check before
     * iterating.
     */
    private List<Notice> noticeList;

    public ResNoticeBean() {
    }

    public String getLastTime() {
        return lastTime;
    }

    public void setLastTime(String lastTime) {
        this.lastTime = lastTime;
    }

    public List<Notice> getNoticeList() {
        return noticeList;
    }

    public void setNoticeList(List<Notice> noticeList) {
        this.noticeList = noticeList;
    }

    /**
     * Static nested, so a Notice can be created and filled without an outer ResNoticeBean
     * instance.
     */
    public static class Notice extends BaseBean {
        private String title;
        private String content;

        public Notice() {
        }

        public String getTitle() {
            return title;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        public String getContent() {
            return content;
        }

        public void setContent(String content) {
            this.content = content;
        }
    }
}
