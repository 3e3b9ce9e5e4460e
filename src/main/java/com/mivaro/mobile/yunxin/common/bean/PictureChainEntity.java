/*
 * Mirrors a nested structure: a dialog holding a list of title lines and a list of images, each
 * image with its own URL and an event that carries a further URL. Only getters exist, so instances
 * are filled by whatever deserializes them. Any level can be null when the source leaves it out.
 */
package com.mivaro.mobile.yunxin.common.bean;

import java.io.Serializable;

/** A picture-chain message's content (JSON from the service). */
public class PictureChainEntity implements Serializable {
    private static final long serialVersionUID = 1L;
    private DialogBean dialog;
    public DialogBean getDialog() { return dialog; }

    /** The picture chain: its title lines and pictures, each picture with the link it opens. */
    public static class DialogBean implements Serializable {
        private static final long serialVersionUID = 1L;
        private java.util.List<TitleBean> title;
        private java.util.List<ImgListBean> imgList;
        public java.util.List<TitleBean> getTitle() { return title; }
        public java.util.List<ImgListBean> getImgList() { return imgList; }

        public static class TitleBean implements Serializable {
            private static final long serialVersionUID = 1L;
            private String text;
            public String getText() { return text; }
        }

        public static class ImgListBean implements Serializable {
            private static final long serialVersionUID = 1L;
            private String imgUrl;
            private EventBean event;
            public String getImgUrl() { return imgUrl; }
            public EventBean getEvent() { return event; }

            /**
             * The link opened for an image sits one level down under event, so readers go through
             * getEvent().getUrl() and have to check event for null first.
             */
            public static class EventBean implements Serializable {
                private static final long serialVersionUID = 1L;
                private String url;
                public String getUrl() { return url; }
            }
        }
    }
}
