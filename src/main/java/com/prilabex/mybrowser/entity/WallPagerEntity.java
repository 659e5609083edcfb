/*
 * Serializable data tree for one page of wallpapers. The outer object holds a single
 * WallpaperInfoBean, which carries index, page and tid plus a list of ListBean items. Each item
 * has a name, thumbnail and image url, author name and avatar url, goodcount, shadetype and type
 * ids. All three classes expose every field through plain getters and setters and check nothing.
 */
package com.prilabex.mybrowser.entity;

import java.io.Serializable;
import java.util.List;

public class WallPagerEntity implements Serializable {

    private WallpaperInfoBean wallpaper_info;

    public WallpaperInfoBean getWallpaper_info() {
        return wallpaper_info;
    }

    public void setWallpaper_info(WallpaperInfoBean wallpaper_info) {
        this.wallpaper_info = wallpaper_info;
    }

    /**
     * Must stay Serializable because the outer entity holds it as a field. A non-serializable
     * field would make serializing the outer object throw NotSerializableException.
     */
    public static class WallpaperInfoBean implements Serializable {

        private int index;
        private int page;
        private String tid;
        private List<ListBean> list;

        public int getIndex() {
            return index;
        }

        public void setIndex(int index) {
            this.index = index;
        }

        public int getPage() {
            return page;
        }

        public void setPage(int page) {
            this.page = page;
        }

        public String getTid() {
            return tid;
        }

        public void setTid(String tid) {
            this.tid = tid;
        }

        /**
         * Returns the stored list itself, so changes made through the returned reference show up
         * in this bean.
         */
        public List<ListBean> getList() {
            return list;
        }

        /**
         * Keeps the caller's list by reference and accepts null. For this bean to serialize, the
         * list object passed in must itself be serializable, as ArrayList is.
         */
        public void setList(List<ListBean> list) {
            this.list = list;
        }

        /**
         * Serializable for the same reason as its holder, because serializing the list also
         * serializes each element.
         */
        public static class ListBean implements Serializable {

            private String wallpapername;
            private boolean isstaticstate;
            private int goodcount;
            private int wallpaperid;
            private String thumbnail;
            private int shadetype;
            private String authorname;
            private String authorimgurl;
            private String url;
            private int wallpapertypeid;

            public String getWallpapername() {
                return wallpapername;
            }

            public void setWallpapername(String wallpapername) {
                this.wallpapername = wallpapername;
            }

            /**
             * The boolean getter adds the is prefix to the field name as it stands, which gives
             * isIsstaticstate.
             */
            public boolean isIsstaticstate() {
                return isstaticstate;
            }

            public void setIsstaticstate(boolean isstaticstate) {
                this.isstaticstate = isstaticstate;
            }

            public int getGoodcount() {
                return goodcount;
            }

            public void setGoodcount(int goodcount) {
                this.goodcount = goodcount;
            }

            public int getWallpaperid() {
                return wallpaperid;
            }

            public void setWallpaperid(int wallpaperid) {
                this.wallpaperid = wallpaperid;
            }

            public String getThumbnail() {
                return thumbnail;
            }

            public void setThumbnail(String thumbnail) {
                this.thumbnail = thumbnail;
            }

            public int getShadetype() {
                return shadetype;
            }

            public void setShadetype(int shadetype) {
                this.shadetype = shadetype;
            }

            public String getAuthorname() {
                return authorname;
            }

            public void setAuthorname(String authorname) {
                this.authorname = authorname;
            }

            public String getAuthorimgurl() {
                return authorimgurl;
            }

            public void setAuthorimgurl(String authorimgurl) {
                this.authorimgurl = authorimgurl;
            }

            public String getUrl() {
                return url;
            }

            public void setUrl(String url) {
                this.url = url;
            }

            public int getWallpapertypeid() {
                return wallpapertypeid;
            }

            public void setWallpapertypeid(int wallpapertypeid) {
                this.wallpapertypeid = wallpapertypeid;
            }
        }
    }
}
