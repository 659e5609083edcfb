/*
 * Holds one ad response as a tree of mutable holder objects. The root carries a result code, an
 * error message, a paging flag, a cookie string, an ExtraBean with a host, and a list of
 * ImpAdInfoBean entries. Each entry holds a list of AdInfoBean objects, and each of those splits
 * one ad into typed sub-holders. No method here computes, checks or converts anything: each getter
 * returns its field as stored and each setter overwrites it. Fields left unset keep Java defaults,
 * which are null for objects and lists, 0 for numbers and false for booleans.
 */
package com.tormetra.publiccode.ad.ksapi.bean;

import java.util.List;

/**
 * Root of the tree, built only through the implicit no-argument constructor, so every child starts
 * out null. A caller walking down, for example
 * getImpAdInfo().get(0).getAdInfo().get(0).getAdBaseInfo().getClickUrl(), needs a null check and
 * an empty-list check at each step. All nested types are static, so each can be created with new
 * and filled on its own without any ResponseAdBean instance. No field is volatile or guarded by a
 * lock, so an instance filled on one thread and read on another needs outside synchronization for
 * the reader to see the writes.
 */
public class ResponseAdBean {

    /**
     * Stays null until setExtra is called. The host string sits one level deeper, so reading it
     * takes two null checks, one on getExtra() and one on getHost().
     */
    private ExtraBean extra;
    /**
     * Plain int with no range check. An instance that was never filled reads 0 here, so this field
     * alone cannot tell an explicit 0 from a value that was never set.
     */
    private int result;
    /**
     * Stored independently of result and never derived from it. A nonzero result with a null
     * message, or a message with result 0, can both be held.
     */
    private String errorMsg;
    /**
     * Declared long, so values above 2147483647 fit. Narrowing it to int at a call site wraps
     * silently, for example 3000000000 becomes -1294967296.
     */
    private long llsid;
    /**
     * Primitive boolean whose accessor is isHasMore rather than getHasMore. Tools that derive
     * property names from accessors, such as java.beans.Introspector, therefore see a property
     * named hasMore; renaming the accessor changes that name.
     */
    private boolean hasMore;
    /**
     * Opaque string; nothing in this class parses, trims or validates it, so empty and null values
     * are both stored as given.
     */
    private String cookie;
    /**
     * The element type ImpAdInfoBean is checked only at compile time. Generics are erased at run
     * time, so a raw list holding other objects can still be stored and only fails when an element
     * is read as ImpAdInfoBean.
     */
    private List<ImpAdInfoBean> impAdInfo;

    public ExtraBean getExtra() {
        return extra;
    }

    /**
     * Replaces the reference outright, with no merge into an existing ExtraBean. Passing null
     * clears it, and later getExtra calls return null.
     */
    public void setExtra(ExtraBean extra) {
        this.extra = extra;
    }

    public int getResult() {
        return result;
    }

    /**
     * Any int is accepted, including negatives; no mapping to named outcomes exists in this code.
     */
    public void setResult(int result) {
        this.result = result;
    }

    public String getErrorMsg() {
        return errorMsg;
    }

    public void setErrorMsg(String errorMsg) {
        this.errorMsg = errorMsg;
    }

    public long getLlsid() {
        return llsid;
    }

    /**
     * Takes a long, so an int argument widens without loss, while a caller holding the value as a
     * String must parse it first.
     */
    public void setLlsid(long llsid) {
        this.llsid = llsid;
    }

    public boolean isHasMore() {
        return hasMore;
    }

    public void setHasMore(boolean hasMore) {
        this.hasMore = hasMore;
    }

    public String getCookie() {
        return cookie;
    }

    /**
     * Stores the string as given, with no trimming or copying.
     */
    public void setCookie(String cookie) {
        this.cookie = cookie;
    }

    /**
     * Returns the stored list itself, not a copy. Removing or adding an entry through the result
     * changes what every other reader of this ResponseAdBean sees, and the result is null when
     * setImpAdInfo was never called.
     */
    public List<ImpAdInfoBean> getImpAdInfo() {
        return impAdInfo;
    }

    /**
     * Keeps the caller's list reference, so later changes the caller makes to that list show
     * through getImpAdInfo. Passing an empty list and passing null are stored differently: the
     * first reads back with size 0, the second as null.
     */
    public void setImpAdInfo(List<ImpAdInfoBean> impAdInfo) {
        this.impAdInfo = impAdInfo;
    }

    /**
     * Single-field holder for a host string. As a static nested class it is created with new
     * ResponseAdBean.ExtraBean() and attached with setExtra.
     */
    public static class ExtraBean {
        /**
         * No format is checked, so any string, including an empty one or null, is stored as is.
         */
        private String host;

        public String getHost() {
            return host;
        }

        public void setHost(String host) {
            this.host = host;
        }
    }

    /**
     * One impression entry of the root list. Four numeric fields describe the entry and the adInfo
     * list carries its ads. Nothing requires that list to be non-empty, so a reader taking the
     * first ad must check for both null and size 0.
     */
    public static class ImpAdInfoBean {
        /**
         * adStyle, contentType and type are bare int codes with no enumeration or range check
         * here. 0 is both the default and a value that can be stored on purpose.
         */
        private int adStyle;
        private int contentType;
        /**
         * posId is long while the neighbouring codes are int, so it keeps values beyond 2147483647
         * that an int field would lose.
         */
        private long posId;
        /**
         * Stored separately from adStyle and contentType; setting any one of the three never
         * changes the others.
         */
        private int type;
        /**
         * Null until setAdInfo runs; the list is shared by reference between setter and getter
         * callers just as the root impAdInfo list is.
         */
        private List<AdInfoBean> adInfo;

        public int getAdStyle() {
            return adStyle;
        }

        public void setAdStyle(int adStyle) {
            this.adStyle = adStyle;
        }

        public int getContentType() {
            return contentType;
        }

        public void setContentType(int contentType) {
            this.contentType = contentType;
        }

        public long getPosId() {
            return posId;
        }

        public void setPosId(long posId) {
            this.posId = posId;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public List<AdInfoBean> getAdInfo() {
            return adInfo;
        }

        /**
         * Stores the given list without copying, so AdInfoBean objects added to it later by the
         * caller appear in getAdInfo results.
         */
        public void setAdInfo(List<AdInfoBean> adInfo) {
            this.adInfo = adInfo;
        }

        /**
         * Groups one ad's data into typed sub-holders, each independently nullable and none
         * created by default. Code such as getAdBaseInfo().getClickUrl() throws
         * NullPointerException when that part was never set, so each sub-holder must be checked
         * before use. Sub-holders can be swapped one at a time through their setters without
         * touching the others.
         */
        public static class AdInfoBean {
            private AdBaseInfoBean adBaseInfo;
            private AdConversionInfoBean adConversionInfo;
            private AdInsertScreenInfoBean adInsertScreenInfo;
            private AdMaterialInfoBean adMaterialInfo;
            private AdSplashInfoBean adSplashInfo;
            private AdStyleConfInfoBean adStyleConfInfo;
            private AdStyleInfoBean adStyleInfo;
            private AdvertiserInfoBean advertiserInfo;
            private DownloadSafeInfoBean downloadSafeInfo;
            /**
             * Kept as a bare int; no mapping to named values exists in this code, and 0 doubles as
             * the unset default.
             */
            private int ocpcActionType;
            /**
             * Opaque string stored as given; nothing here reads or alters it.
             */
            private String trace;
            private UnDownloadConfBean unDownloadConf;
            /**
             * Wildcard list, so elements read back as Object and need a cast. Through this type
             * the compiler allows adding only null, so a caller that needs to append must build a
             * typed list and pass it to setAdTrackInfo.
             */
            private List<?> adTrackInfo;
            /**
             * Preload settings for this ad; null until set, like every other sub-holder here.
             */
            private AdPreloadInfoBean adPreloadInfo;

            public AdBaseInfoBean getAdBaseInfo() {
                return adBaseInfo;
            }

            public void setAdBaseInfo(AdBaseInfoBean adBaseInfo) {
                this.adBaseInfo = adBaseInfo;
            }

            public AdConversionInfoBean getAdConversionInfo() {
                return adConversionInfo;
            }

            public void setAdConversionInfo(AdConversionInfoBean adConversionInfo) {
                this.adConversionInfo = adConversionInfo;
            }

            public AdInsertScreenInfoBean getAdInsertScreenInfo() {
                return adInsertScreenInfo;
            }

            public void setAdInsertScreenInfo(AdInsertScreenInfoBean adInsertScreenInfo) {
                this.adInsertScreenInfo = adInsertScreenInfo;
            }

            public AdMaterialInfoBean getAdMaterialInfo() {
                return adMaterialInfo;
            }

            public void setAdMaterialInfo(AdMaterialInfoBean adMaterialInfo) {
                this.adMaterialInfo = adMaterialInfo;
            }

            public AdSplashInfoBean getAdSplashInfo() {
                return adSplashInfo;
            }

            public void setAdSplashInfo(AdSplashInfoBean adSplashInfo) {
                this.adSplashInfo = adSplashInfo;
            }

            public AdStyleConfInfoBean getAdStyleConfInfo() {
                return adStyleConfInfo;
            }

            public void setAdStyleConfInfo(AdStyleConfInfoBean adStyleConfInfo) {
                this.adStyleConfInfo = adStyleConfInfo;
            }

            public AdStyleInfoBean getAdStyleInfo() {
                return adStyleInfo;
            }

            public void setAdStyleInfo(AdStyleInfoBean adStyleInfo) {
                this.adStyleInfo = adStyleInfo;
            }

            public AdvertiserInfoBean getAdvertiserInfo() {
                return advertiserInfo;
            }

            public void setAdvertiserInfo(AdvertiserInfoBean advertiserInfo) {
                this.advertiserInfo = advertiserInfo;
            }

            public DownloadSafeInfoBean getDownloadSafeInfo() {
                return downloadSafeInfo;
            }

            public void setDownloadSafeInfo(DownloadSafeInfoBean downloadSafeInfo) {
                this.downloadSafeInfo = downloadSafeInfo;
            }

            public int getOcpcActionType() {
                return ocpcActionType;
            }

            public void setOcpcActionType(int ocpcActionType) {
                this.ocpcActionType = ocpcActionType;
            }

            public String getTrace() {
                return trace;
            }

            public void setTrace(String trace) {
                this.trace = trace;
            }

            public UnDownloadConfBean getUnDownloadConf() {
                return unDownloadConf;
            }

            public void setUnDownloadConf(UnDownloadConfBean unDownloadConf) {
                this.unDownloadConf = unDownloadConf;
            }

            /**
             * Returns the stored list reference unchanged. Its elements keep whatever run-time
             * type was put in, and an instanceof check is required before casting them.
             */
            public List<?> getAdTrackInfo() {
                return adTrackInfo;
            }

            /**
             * Accepts a list of any element type, for example List<String> or List<Map<String,
             * Object>>, since List<?> matches both. The stored elements are not converted.
             */
            public void setAdTrackInfo(List<?> adTrackInfo) {
                this.adTrackInfo = adTrackInfo;
            }

            public AdPreloadInfoBean getAdPreloadInfo() {
                return adPreloadInfo;
            }

            public void setAdPreloadInfo(AdPreloadInfoBean adPreloadInfo) {
                this.adPreloadInfo = adPreloadInfo;
            }

            /**
             * Largest sub-holder, mixing identifiers, display text, URLs, cache settings and flags
             * for one ad. Several names recur in other holders: appName, appVersion,
             * corporationName and packageSize in DownloadSafeInfoBean, accountId in
             * AdvertiserInfoBean, and skipSecond in AdSplashInfoBean. Each copy is a separate
             * field, so writing one leaves the other untouched and the two can hold different
             * values.
             */
            public static class AdBaseInfoBean {
                /**
                 * Declared int here, so an id above 2147483647 cannot be stored;
                 * AdvertiserInfoBean.accountId uses the same int type.
                 */
                private int accountId;
                private String adActionDescription;
                /**
                 * adCacheSecond, adCacheSize, adCacheStrategy and adCacheSwitch are four
                 * independent ints. No code here relates them, so a 0 in one does not reset or
                 * override the others.
                 */
                private int adCacheSecond;
                private int adCacheSize;
                private int adCacheStrategy;
                private int adCacheSwitch;
                private String adDescription;
                private String adGrayMarkIcon;
                private String adMarkIcon;
                private int adOperationType;
                /**
                 * Int with no unit or range applied in this class; negative values are stored as
                 * given.
                 */
                private int adShowDuration;
                private String adSourceDescription;
                private int adSourceType;
                private String appDownloadCountDesc;
                private String appIconUrl;
                /**
                 * appId is int while creativeId further down is long, so the two cannot be treated
                 * as the same kind of id without checking the range.
                 */
                private int appId;
                /**
                 * Nested holder for two dimensions; null until set, which differs from an
                 * AppImageSizeBean whose width and height are both 0.
                 */
                private AppImageSizeBean appImageSize;
                private String appName;
                private String appPackageName;
                private int appScore;
                /**
                 * Long, so a value past the int range such as 1700000000000 fits; storing it in an
                 * int would wrap.
                 */
                private long appUpdateTime;
                private String appVersion;
                private int campaignType;
                /**
                 * clickUrl, convUrl and showUrl are separate strings with no link between them;
                 * none is built from the others.
                 */
                private String clickUrl;
                private String convUrl;
                private String corporationName;
                /**
                 * Long, unlike itemId, which is int; copying this value into an int variable would
                 * wrap above 2147483647.
                 */
                private long creativeId;
                /**
                 * Whole number only, since the field is int; any fractional value must be rounded
                 * or truncated before calling setEcpm.
                 */
                private int ecpm;
                /**
                 * Boolean flag, while the similarly named enableSkipAd just below is an int.
                 */
                private boolean enableClientProofreadTime;
                /**
                 * Int rather than boolean, so it can hold values other than 0 and 1, and callers
                 * must decide how to read codes such as 2 or -1.
                 */
                private int enableSkipAd;
                private String expParam;
                private boolean extraClickReward;
                /**
                 * Stored separately from AdvertiserInfoBean.followed; setting one leaves the other
                 * as it was.
                 */
                private boolean haveBeenFollowed;
                private int industryFirstLevelId;
                private String installAppLabel;
                /**
                 * Because the field name already begins with is, the accessor pair is
                 * isIsAccountLive and setIsAccountLive. Bean introspection reports the property as
                 * isAccountLive.
                 */
                private boolean isAccountLive;
                private int itemId;
                private int itemType;
                private String liveStreamId;
                private String openAppLabel;
                /**
                 * Int, so the largest value it holds is 2147483647. The same-named field in
                 * DownloadSafeInfoBean is a separate copy.
                 */
                private int packageSize;
                private String productName;
                private String showUrl;
                /**
                 * Independent of AdSplashInfoBean.skipSecond; the two can differ for the same ad.
                 */
                private int skipSecond;
                private int taskType;
                private boolean universeLiveNewStyle;
                private int universeLiveType;
                /**
                 * Held as a String, not a number. Any numeric use needs explicit parsing and
                 * handling of both null and NumberFormatException.
                 */
                private String videoPlayedNS;
                /**
                 * Wildcard list, read as Object elements; like adTrackInfo, only null can be added
                 * through this type.
                 */
                private List<?> appImageUrl;
                private String appCategory;
                private String appDescription;
                private int adAttributeType;
                private String adActionBarColor;
                /**
                 * Int, separate from appId, so setting one never fills in the other.
                 */
                private int iosAppId;

                public int getAccountId() {
                    return accountId;
                }

                public void setAccountId(int accountId) {
                    this.accountId = accountId;
                }

                public String getAdActionDescription() {
                    return adActionDescription;
                }

                public void setAdActionDescription(String adActionDescription) {
                    this.adActionDescription = adActionDescription;
                }

                public int getAdCacheSecond() {
                    return adCacheSecond;
                }

                public void setAdCacheSecond(int adCacheSecond) {
                    this.adCacheSecond = adCacheSecond;
                }

                public int getAdCacheSize() {
                    return adCacheSize;
                }

                public void setAdCacheSize(int adCacheSize) {
                    this.adCacheSize = adCacheSize;
                }

                public int getAdCacheStrategy() {
                    return adCacheStrategy;
                }

                public void setAdCacheStrategy(int adCacheStrategy) {
                    this.adCacheStrategy = adCacheStrategy;
                }

                public int getAdCacheSwitch() {
                    return adCacheSwitch;
                }

                public void setAdCacheSwitch(int adCacheSwitch) {
                    this.adCacheSwitch = adCacheSwitch;
                }

                public String getAdDescription() {
                    return adDescription;
                }

                public void setAdDescription(String adDescription) {
                    this.adDescription = adDescription;
                }

                public String getAdGrayMarkIcon() {
                    return adGrayMarkIcon;
                }

                public void setAdGrayMarkIcon(String adGrayMarkIcon) {
                    this.adGrayMarkIcon = adGrayMarkIcon;
                }

                public String getAdMarkIcon() {
                    return adMarkIcon;
                }

                public void setAdMarkIcon(String adMarkIcon) {
                    this.adMarkIcon = adMarkIcon;
                }

                public int getAdOperationType() {
                    return adOperationType;
                }

                public void setAdOperationType(int adOperationType) {
                    this.adOperationType = adOperationType;
                }

                public int getAdShowDuration() {
                    return adShowDuration;
                }

                public void setAdShowDuration(int adShowDuration) {
                    this.adShowDuration = adShowDuration;
                }

                public String getAdSourceDescription() {
                    return adSourceDescription;
                }

                public void setAdSourceDescription(String adSourceDescription) {
                    this.adSourceDescription = adSourceDescription;
                }

                public int getAdSourceType() {
                    return adSourceType;
                }

                public void setAdSourceType(int adSourceType) {
                    this.adSourceType = adSourceType;
                }

                public String getAppDownloadCountDesc() {
                    return appDownloadCountDesc;
                }

                public void setAppDownloadCountDesc(String appDownloadCountDesc) {
                    this.appDownloadCountDesc = appDownloadCountDesc;
                }

                public String getAppIconUrl() {
                    return appIconUrl;
                }

                public void setAppIconUrl(String appIconUrl) {
                    this.appIconUrl = appIconUrl;
                }

                public int getAppId() {
                    return appId;
                }

                public void setAppId(int appId) {
                    this.appId = appId;
                }

                public AppImageSizeBean getAppImageSize() {
                    return appImageSize;
                }

                public void setAppImageSize(AppImageSizeBean appImageSize) {
                    this.appImageSize = appImageSize;
                }

                public String getAppName() {
                    return appName;
                }

                public void setAppName(String appName) {
                    this.appName = appName;
                }

                public String getAppPackageName() {
                    return appPackageName;
                }

                public void setAppPackageName(String appPackageName) {
                    this.appPackageName = appPackageName;
                }

                public int getAppScore() {
                    return appScore;
                }

                public void setAppScore(int appScore) {
                    this.appScore = appScore;
                }

                public long getAppUpdateTime() {
                    return appUpdateTime;
                }

                public void setAppUpdateTime(long appUpdateTime) {
                    this.appUpdateTime = appUpdateTime;
                }

                public String getAppVersion() {
                    return appVersion;
                }

                public void setAppVersion(String appVersion) {
                    this.appVersion = appVersion;
                }

                public int getCampaignType() {
                    return campaignType;
                }

                public void setCampaignType(int campaignType) {
                    this.campaignType = campaignType;
                }

                public String getClickUrl() {
                    return clickUrl;
                }

                public void setClickUrl(String clickUrl) {
                    this.clickUrl = clickUrl;
                }

                public String getConvUrl() {
                    return convUrl;
                }

                public void setConvUrl(String convUrl) {
                    this.convUrl = convUrl;
                }

                public String getCorporationName() {
                    return corporationName;
                }

                public void setCorporationName(String corporationName) {
                    this.corporationName = corporationName;
                }

                public long getCreativeId() {
                    return creativeId;
                }

                public void setCreativeId(long creativeId) {
                    this.creativeId = creativeId;
                }

                public int getEcpm() {
                    return ecpm;
                }

                public void setEcpm(int ecpm) {
                    this.ecpm = ecpm;
                }

                public boolean isEnableClientProofreadTime() {
                    return enableClientProofreadTime;
                }

                public void setEnableClientProofreadTime(boolean enableClientProofreadTime) {
                    this.enableClientProofreadTime = enableClientProofreadTime;
                }

                public int getEnableSkipAd() {
                    return enableSkipAd;
                }

                public void setEnableSkipAd(int enableSkipAd) {
                    this.enableSkipAd = enableSkipAd;
                }

                public String getExpParam() {
                    return expParam;
                }

                public void setExpParam(String expParam) {
                    this.expParam = expParam;
                }

                public boolean isExtraClickReward() {
                    return extraClickReward;
                }

                public void setExtraClickReward(boolean extraClickReward) {
                    this.extraClickReward = extraClickReward;
                }

                public boolean isHaveBeenFollowed() {
                    return haveBeenFollowed;
                }

                public void setHaveBeenFollowed(boolean haveBeenFollowed) {
                    this.haveBeenFollowed = haveBeenFollowed;
                }

                public int getIndustryFirstLevelId() {
                    return industryFirstLevelId;
                }

                public void setIndustryFirstLevelId(int industryFirstLevelId) {
                    this.industryFirstLevelId = industryFirstLevelId;
                }

                public String getInstallAppLabel() {
                    return installAppLabel;
                }

                public void setInstallAppLabel(String installAppLabel) {
                    this.installAppLabel = installAppLabel;
                }

                public boolean isIsAccountLive() {
                    return isAccountLive;
                }

                /**
                 * Setter named from the isAccountLive field; a caller looking for setAccountLive
                 * will not find it.
                 */
                public void setIsAccountLive(boolean isAccountLive) {
                    this.isAccountLive = isAccountLive;
                }

                public int getItemId() {
                    return itemId;
                }

                public void setItemId(int itemId) {
                    this.itemId = itemId;
                }

                public int getItemType() {
                    return itemType;
                }

                public void setItemType(int itemType) {
                    this.itemType = itemType;
                }

                public String getLiveStreamId() {
                    return liveStreamId;
                }

                public void setLiveStreamId(String liveStreamId) {
                    this.liveStreamId = liveStreamId;
                }

                public String getOpenAppLabel() {
                    return openAppLabel;
                }

                public void setOpenAppLabel(String openAppLabel) {
                    this.openAppLabel = openAppLabel;
                }

                public int getPackageSize() {
                    return packageSize;
                }

                public void setPackageSize(int packageSize) {
                    this.packageSize = packageSize;
                }

                public String getProductName() {
                    return productName;
                }

                public void setProductName(String productName) {
                    this.productName = productName;
                }

                public String getShowUrl() {
                    return showUrl;
                }

                public void setShowUrl(String showUrl) {
                    this.showUrl = showUrl;
                }

                public int getSkipSecond() {
                    return skipSecond;
                }

                public void setSkipSecond(int skipSecond) {
                    this.skipSecond = skipSecond;
                }

                public int getTaskType() {
                    return taskType;
                }

                public void setTaskType(int taskType) {
                    this.taskType = taskType;
                }

                public boolean isUniverseLiveNewStyle() {
                    return universeLiveNewStyle;
                }

                public void setUniverseLiveNewStyle(boolean universeLiveNewStyle) {
                    this.universeLiveNewStyle = universeLiveNewStyle;
                }

                public int getUniverseLiveType() {
                    return universeLiveType;
                }

                public void setUniverseLiveType(int universeLiveType) {
                    this.universeLiveType = universeLiveType;
                }

                public String getVideoPlayedNS() {
                    return videoPlayedNS;
                }

                public void setVideoPlayedNS(String videoPlayedNS) {
                    this.videoPlayedNS = videoPlayedNS;
                }

                /**
                 * Returns the stored list or null; elements need an instanceof check before being
                 * used as any specific type.
                 */
                public List<?> getAppImageUrl() {
                    return appImageUrl;
                }

                public void setAppImageUrl(List<?> appImageUrl) {
                    this.appImageUrl = appImageUrl;
                }

                public String getAppCategory() {
                    return appCategory;
                }

                public void setAppCategory(String appCategory) {
                    this.appCategory = appCategory;
                }

                public String getAppDescription() {
                    return appDescription;
                }

                public void setAppDescription(String appDescription) {
                    this.appDescription = appDescription;
                }

                public int getAdAttributeType() {
                    return adAttributeType;
                }

                public void setAdAttributeType(int adAttributeType) {
                    this.adAttributeType = adAttributeType;
                }

                public String getAdActionBarColor() {
                    return adActionBarColor;
                }

                public void setAdActionBarColor(String adActionBarColor) {
                    this.adActionBarColor = adActionBarColor;
                }

                public int getIosAppId() {
                    return iosAppId;
                }

                public void setIosAppId(int iosAppId) {
                    this.iosAppId = iosAppId;
                }

                /**
                 * Two ints with no check that they are positive. An aspect ratio width / height
                 * needs a zero guard, because an unset holder reads 0 for both, and the division
                 * must be done in double, because int division truncates: 16 / 9 gives 1 while
                 * 16.0 / 9 gives about 1.78.
                 */
                public static class AppImageSizeBean {
                    private int width;
                    private int height;

                    public int getWidth() {
                        return width;
                    }

                    public void setWidth(int width) {
                        this.width = width;
                    }

                    public int getHeight() {
                        return height;
                    }

                    public void setHeight(int height) {
                        this.height = height;
                    }
                }
            }

            /**
             * Holds several alternative target URLs for one ad as independent strings, plus two
             * nested holders. No code here chooses among them or says which may be null, so a
             * reader picking one must null-check each candidate itself.
             */
            public static class AdConversionInfoBean {
                private String appDownloadUrl;
                private String deeplinkUrl;
                /**
                 * h5Type is an int code stored apart from h5Url; a nonzero type with a null URL
                 * can be held.
                 */
                private int h5Type;
                private String h5Url;
                private String kwaiLandingPageUrl;
                private String marketUrl;
                /**
                 * Null until set, which is distinct from a PlayableStyleInfoBean whose
                 * playableOrientation is 0.
                 */
                private PlayableStyleInfoBean playableStyleInfo;
                private String playableUrl;
                /**
                 * Nested holder of three strings; null until set.
                 */
                private SmallAppJumpInfoBean smallAppJumpInfo;

                public String getAppDownloadUrl() {
                    return appDownloadUrl;
                }

                public void setAppDownloadUrl(String appDownloadUrl) {
                    this.appDownloadUrl = appDownloadUrl;
                }

                public String getDeeplinkUrl() {
                    return deeplinkUrl;
                }

                public void setDeeplinkUrl(String deeplinkUrl) {
                    this.deeplinkUrl = deeplinkUrl;
                }

                public int getH5Type() {
                    return h5Type;
                }

                public void setH5Type(int h5Type) {
                    this.h5Type = h5Type;
                }

                public String getH5Url() {
                    return h5Url;
                }

                public void setH5Url(String h5Url) {
                    this.h5Url = h5Url;
                }

                public String getKwaiLandingPageUrl() {
                    return kwaiLandingPageUrl;
                }

                public void setKwaiLandingPageUrl(String kwaiLandingPageUrl) {
                    this.kwaiLandingPageUrl = kwaiLandingPageUrl;
                }

                public String getMarketUrl() {
                    return marketUrl;
                }

                public void setMarketUrl(String marketUrl) {
                    this.marketUrl = marketUrl;
                }

                public PlayableStyleInfoBean getPlayableStyleInfo() {
                    return playableStyleInfo;
                }

                public void setPlayableStyleInfo(PlayableStyleInfoBean playableStyleInfo) {
                    this.playableStyleInfo = playableStyleInfo;
                }

                public String getPlayableUrl() {
                    return playableUrl;
                }

                public void setPlayableUrl(String playableUrl) {
                    this.playableUrl = playableUrl;
                }

                public SmallAppJumpInfoBean getSmallAppJumpInfo() {
                    return smallAppJumpInfo;
                }

                public void setSmallAppJumpInfo(SmallAppJumpInfoBean smallAppJumpInfo) {
                    this.smallAppJumpInfo = smallAppJumpInfo;
                }

                /**
                 * Wraps a single int. As its own type it stays null on the parent until set, so
                 * callers must check it before reading the orientation.
                 */
                public static class PlayableStyleInfoBean {
                    private int playableOrientation;

                    public int getPlayableOrientation() {
                        return playableOrientation;
                    }

                    public void setPlayableOrientation(int playableOrientation) {
                        this.playableOrientation = playableOrientation;
                    }
                }

                /**
                 * Three separate strings; no code here links mediaSmallAppId, originId and
                 * smallAppJumpUrl or checks their format.
                 */
                public static class SmallAppJumpInfoBean {
                    private String mediaSmallAppId;
                    private String originId;
                    private String smallAppJumpUrl;

                    public String getMediaSmallAppId() {
                        return mediaSmallAppId;
                    }

                    public void setMediaSmallAppId(String mediaSmallAppId) {
                        this.mediaSmallAppId = mediaSmallAppId;
                    }

                    public String getOriginId() {
                        return originId;
                    }

                    public void setOriginId(String originId) {
                        this.originId = originId;
                    }

                    public String getSmallAppJumpUrl() {
                        return smallAppJumpUrl;
                    }

                    public void setSmallAppJumpUrl(String smallAppJumpUrl) {
                        this.smallAppJumpUrl = smallAppJumpUrl;
                    }
                }
            }

            /**
             * Two ints and a text, not checked against each other or for negative values; a daily
             * count of 0 and an unset field read the same.
             */
            public static class AdInsertScreenInfoBean {
                private int cycleAggregateDailyShowCount;
                private int cycleAggregateInterval;
                /**
                 * Stored as given, with no length limit or trimming.
                 */
                private String retainWindowText;

                public int getCycleAggregateDailyShowCount() {
                    return cycleAggregateDailyShowCount;
                }

                public void setCycleAggregateDailyShowCount(int cycleAggregateDailyShowCount) {
                    this.cycleAggregateDailyShowCount = cycleAggregateDailyShowCount;
                }

                public int getCycleAggregateInterval() {
                    return cycleAggregateInterval;
                }

                public void setCycleAggregateInterval(int cycleAggregateInterval) {
                    this.cycleAggregateInterval = cycleAggregateInterval;
                }

                public String getRetainWindowText() {
                    return retainWindowText;
                }

                public void setRetainWindowText(String retainWindowText) {
                    this.retainWindowText = retainWindowText;
                }
            }

            /**
             * A material type code, a voice flag and a list of feature records for one ad.
             */
            public static class AdMaterialInfoBean {
                private int materialType;
                private boolean videoVoice;
                /**
                 * List stored by reference like the other lists in this tree; an empty list and
                 * null are both possible and read differently.
                 */
                private List<MaterialFeatureBean> materialFeature;

                public int getMaterialType() {
                    return materialType;
                }

                public void setMaterialType(int materialType) {
                    this.materialType = materialType;
                }

                public boolean isVideoVoice() {
                    return videoVoice;
                }

                public void setVideoVoice(boolean videoVoice) {
                    this.videoVoice = videoVoice;
                }

                public List<MaterialFeatureBean> getMaterialFeature() {
                    return materialFeature;
                }

                public void setMaterialFeature(List<MaterialFeatureBean> materialFeature) {
                    this.materialFeature = materialFeature;
                }

                /**
                 * Per-material record. Video dimensions sit here as videoWidth and videoHeight,
                 * while materialSize holds a separate width and height, and nothing keeps the two
                 * pairs equal.
                 */
                public static class MaterialFeatureBean {
                    /**
                     * commentCount and likeCount are int and unchecked, so negative values are
                     * stored as given.
                     */
                    private int commentCount;
                    private String coverUrl;
                    private int featureType;
                    private int likeCount;
                    private MaterialSizeBean materialSize;
                    private String materialUrl;
                    /**
                     * Long, while ruleId and source are int; copying it into an int variable wraps
                     * above 2147483647.
                     */
                    private long photoId;
                    private int ruleId;
                    private int source;
                    /**
                     * videoDuration and videoDurationMs are both stored, with no conversion
                     * between them. Setting videoDurationMs to 15000 leaves videoDuration at its
                     * previous value, 0 if never set.
                     */
                    private int videoDuration;
                    private int videoDurationMs;
                    /**
                     * videoHeight is declared before videoWidth, the reverse of the order in
                     * AppImageSizeBean, so positional copying between them would swap the values.
                     */
                    private int videoHeight;
                    private int videoWidth;

                    public int getCommentCount() {
                        return commentCount;
                    }

                    public void setCommentCount(int commentCount) {
                        this.commentCount = commentCount;
                    }

                    public String getCoverUrl() {
                        return coverUrl;
                    }

                    public void setCoverUrl(String coverUrl) {
                        this.coverUrl = coverUrl;
                    }

                    public int getFeatureType() {
                        return featureType;
                    }

                    public void setFeatureType(int featureType) {
                        this.featureType = featureType;
                    }

                    public int getLikeCount() {
                        return likeCount;
                    }

                    public void setLikeCount(int likeCount) {
                        this.likeCount = likeCount;
                    }

                    /**
                     * Returns the nested size holder or null; it is independent of videoWidth and
                     * videoHeight on this record.
                     */
                    public MaterialSizeBean getMaterialSize() {
                        return materialSize;
                    }

                    public void setMaterialSize(MaterialSizeBean materialSize) {
                        this.materialSize = materialSize;
                    }

                    public String getMaterialUrl() {
                        return materialUrl;
                    }

                    public void setMaterialUrl(String materialUrl) {
                        this.materialUrl = materialUrl;
                    }

                    public long getPhotoId() {
                        return photoId;
                    }

                    public void setPhotoId(long photoId) {
                        this.photoId = photoId;
                    }

                    public int getRuleId() {
                        return ruleId;
                    }

                    public void setRuleId(int ruleId) {
                        this.ruleId = ruleId;
                    }

                    public int getSource() {
                        return source;
                    }

                    public void setSource(int source) {
                        this.source = source;
                    }

                    public int getVideoDuration() {
                        return videoDuration;
                    }

                    public void setVideoDuration(int videoDuration) {
                        this.videoDuration = videoDuration;
                    }

                    public int getVideoDurationMs() {
                        return videoDurationMs;
                    }

                    public void setVideoDurationMs(int videoDurationMs) {
                        this.videoDurationMs = videoDurationMs;
                    }

                    public int getVideoHeight() {
                        return videoHeight;
                    }

                    public void setVideoHeight(int videoHeight) {
                        this.videoHeight = videoHeight;
                    }

                    public int getVideoWidth() {
                        return videoWidth;
                    }

                    public void setVideoWidth(int videoWidth) {
                        this.videoWidth = videoWidth;
                    }

                    /**
                     * Same two field names as AppImageSizeBean but a distinct type, declared
                     * height first. An instance of one cannot be assigned to a field of the other,
                     * so values must be copied field by field.
                     */
                    public static class MaterialSizeBean {
                        private int height;
                        private int width;

                        public int getHeight() {
                            return height;
                        }

                        public void setHeight(int height) {
                            this.height = height;
                        }

                        public int getWidth() {
                            return width;
                        }

                        public void setWidth(int width) {
                            this.width = width;
                        }
                    }
                }
            }

            /**
             * Splash display settings, mostly int codes and durations. Three fields are typed
             * Object, so they accept any value, and readers must check instanceof before casting
             * to avoid ClassCastException.
             */
            public static class AdSplashInfoBean {
                /**
                 * Typed Object rather than String; calling String methods on it needs a checked
                 * cast. The same applies to speakerMuteIconUrl.
                 */
                private Object speakerIconUrl;
                private Object speakerMuteIconUrl;
                private int countdownShow;
                private int fullScreenClickSwitch;
                /**
                 * imageDisplaySecond and videoDisplaySecond are separate ints; which one applies
                 * is not decided in this class.
                 */
                private int imageDisplaySecond;
                private int logoPosition;
                /**
                 * Int rather than boolean, so values other than 0 and 1 are storable and must be
                 * interpreted by the caller.
                 */
                private int mute;
                private int skipButtonPosition;
                private int skipSecond;
                /**
                 * Typed Object; whatever was set comes back unchanged, whether a String, a Map or
                 * something else.
                 */
                private Object skipTips;
                private int skipType;
                private int splashCloseButtonNewStyleSwitch;
                private int splashShowClickButtonSwitch;
                private int videoDisplaySecond;

                public Object getSpeakerIconUrl() {
                    return speakerIconUrl;
                }

                public void setSpeakerIconUrl(Object speakerIconUrl) {
                    this.speakerIconUrl = speakerIconUrl;
                }

                public Object getSpeakerMuteIconUrl() {
                    return speakerMuteIconUrl;
                }

                public void setSpeakerMuteIconUrl(Object speakerMuteIconUrl) {
                    this.speakerMuteIconUrl = speakerMuteIconUrl;
                }

                public int getCountdownShow() {
                    return countdownShow;
                }

                public void setCountdownShow(int countdownShow) {
                    this.countdownShow = countdownShow;
                }

                public int getFullScreenClickSwitch() {
                    return fullScreenClickSwitch;
                }

                public void setFullScreenClickSwitch(int fullScreenClickSwitch) {
                    this.fullScreenClickSwitch = fullScreenClickSwitch;
                }

                public int getImageDisplaySecond() {
                    return imageDisplaySecond;
                }

                public void setImageDisplaySecond(int imageDisplaySecond) {
                    this.imageDisplaySecond = imageDisplaySecond;
                }

                public int getLogoPosition() {
                    return logoPosition;
                }

                public void setLogoPosition(int logoPosition) {
                    this.logoPosition = logoPosition;
                }

                public int getMute() {
                    return mute;
                }

                public void setMute(int mute) {
                    this.mute = mute;
                }

                public int getSkipButtonPosition() {
                    return skipButtonPosition;
                }

                public void setSkipButtonPosition(int skipButtonPosition) {
                    this.skipButtonPosition = skipButtonPosition;
                }

                public int getSkipSecond() {
                    return skipSecond;
                }

                public void setSkipSecond(int skipSecond) {
                    this.skipSecond = skipSecond;
                }

                public Object getSkipTips() {
                    return skipTips;
                }

                public void setSkipTips(Object skipTips) {
                    this.skipTips = skipTips;
                }

                public int getSkipType() {
                    return skipType;
                }

                public void setSkipType(int skipType) {
                    this.skipType = skipType;
                }

                public int getSplashCloseButtonNewStyleSwitch() {
                    return splashCloseButtonNewStyleSwitch;
                }

                public void setSplashCloseButtonNewStyleSwitch(int splashCloseButtonNewStyleSwitch) {
                    this.splashCloseButtonNewStyleSwitch = splashCloseButtonNewStyleSwitch;
                }

                public int getSplashShowClickButtonSwitch() {
                    return splashShowClickButtonSwitch;
                }

                public void setSplashShowClickButtonSwitch(int splashShowClickButtonSwitch) {
                    this.splashShowClickButtonSwitch = splashShowClickButtonSwitch;
                }

                public int getVideoDisplaySecond() {
                    return videoDisplaySecond;
                }

                public void setVideoDisplaySecond(int videoDisplaySecond) {
                    this.videoDisplaySecond = videoDisplaySecond;
                }
            }

            /**
             * Mix of int, long and boolean settings. fullScreenSkipShowTime is the only long, and
             * the switch-named fields are split between boolean (rewardReflowSwitch,
             * rewardVideoInteractSwitch) and int (rewardSkipConfirmSwitch).
             */
            public static class AdStyleConfInfoBean {
                private int closeDelaySeconds;
                private int extraClickPopupShowSecond;
                /**
                 * Long while the neighbouring second counts are int; passing it where an int is
                 * expected needs an explicit cast, which wraps above 2147483647.
                 */
                private long fullScreenSkipShowTime;
                private int playableCloseSeconds;
                private boolean rewardReflowSwitch;
                /**
                 * Int despite the Switch suffix, unlike the two boolean switches beside it, so it
                 * can hold codes other than 0 and 1.
                 */
                private int rewardSkipConfirmSwitch;
                private boolean rewardVideoInteractSwitch;

                public int getCloseDelaySeconds() {
                    return closeDelaySeconds;
                }

                public void setCloseDelaySeconds(int closeDelaySeconds) {
                    this.closeDelaySeconds = closeDelaySeconds;
                }

                public int getExtraClickPopupShowSecond() {
                    return extraClickPopupShowSecond;
                }

                public void setExtraClickPopupShowSecond(int extraClickPopupShowSecond) {
                    this.extraClickPopupShowSecond = extraClickPopupShowSecond;
                }

                public long getFullScreenSkipShowTime() {
                    return fullScreenSkipShowTime;
                }

                public void setFullScreenSkipShowTime(long fullScreenSkipShowTime) {
                    this.fullScreenSkipShowTime = fullScreenSkipShowTime;
                }

                public int getPlayableCloseSeconds() {
                    return playableCloseSeconds;
                }

                public void setPlayableCloseSeconds(int playableCloseSeconds) {
                    this.playableCloseSeconds = playableCloseSeconds;
                }

                public boolean isRewardReflowSwitch() {
                    return rewardReflowSwitch;
                }

                public void setRewardReflowSwitch(boolean rewardReflowSwitch) {
                    this.rewardReflowSwitch = rewardReflowSwitch;
                }

                public int getRewardSkipConfirmSwitch() {
                    return rewardSkipConfirmSwitch;
                }

                public void setRewardSkipConfirmSwitch(int rewardSkipConfirmSwitch) {
                    this.rewardSkipConfirmSwitch = rewardSkipConfirmSwitch;
                }

                public boolean isRewardVideoInteractSwitch() {
                    return rewardVideoInteractSwitch;
                }

                public void setRewardVideoInteractSwitch(boolean rewardVideoInteractSwitch) {
                    this.rewardVideoInteractSwitch = rewardVideoInteractSwitch;
                }
            }

            /**
             * One typed holder, adBrowseInfo, four Object-typed parts and a slideClick flag. The
             * Object parts carry whatever value was set and are not interpreted here.
             */
            public static class AdStyleInfoBean {
                private AdBrowseInfoBean adBrowseInfo;
                /**
                 * bannerAdInfo, feedAdInfo, playDetailInfo and playEndInfo are all Object. A
                 * reader must test the run-time type before use, since no structure is imposed on
                 * them.
                 */
                private Object bannerAdInfo;
                private Object feedAdInfo;
                private Object playDetailInfo;
                private Object playEndInfo;
                private boolean slideClick;

                public AdBrowseInfoBean getAdBrowseInfo() {
                    return adBrowseInfo;
                }

                public void setAdBrowseInfo(AdBrowseInfoBean adBrowseInfo) {
                    this.adBrowseInfo = adBrowseInfo;
                }

                public Object getBannerAdInfo() {
                    return bannerAdInfo;
                }

                public void setBannerAdInfo(Object bannerAdInfo) {
                    this.bannerAdInfo = bannerAdInfo;
                }

                public Object getFeedAdInfo() {
                    return feedAdInfo;
                }

                public void setFeedAdInfo(Object feedAdInfo) {
                    this.feedAdInfo = feedAdInfo;
                }

                public Object getPlayDetailInfo() {
                    return playDetailInfo;
                }

                public void setPlayDetailInfo(Object playDetailInfo) {
                    this.playDetailInfo = playDetailInfo;
                }

                public Object getPlayEndInfo() {
                    return playEndInfo;
                }

                public void setPlayEndInfo(Object playEndInfo) {
                    this.playEndInfo = playEndInfo;
                }

                public boolean isSlideClick() {
                    return slideClick;
                }

                public void setSlideClick(boolean slideClick) {
                    this.slideClick = slideClick;
                }

                /**
                 * enableAdBrowse is an int, not a boolean; adBrowseDuration and dailyCount are
                 * unchecked ints whose unset value is 0.
                 */
                public static class AdBrowseInfoBean {
                    private int adBrowseDuration;
                    private int dailyCount;
                    private int enableAdBrowse;

                    public int getAdBrowseDuration() {
                        return adBrowseDuration;
                    }

                    public void setAdBrowseDuration(int adBrowseDuration) {
                        this.adBrowseDuration = adBrowseDuration;
                    }

                    public int getDailyCount() {
                        return dailyCount;
                    }

                    public void setDailyCount(int dailyCount) {
                        this.dailyCount = dailyCount;
                    }

                    public int getEnableAdBrowse() {
                        return enableAdBrowse;
                    }

                    public void setEnableAdBrowse(int enableAdBrowse) {
                        this.enableAdBrowse = enableAdBrowse;
                    }
                }
            }

            /**
             * Advertiser profile data. accountId is int while userId is long, and rawUserName and
             * userName are stored separately, so setting one never updates the other.
             */
            public static class AdvertiserInfoBean {
                private int accountId;
                private String adAuthorText;
                private String authorIconGuide;
                /**
                 * Typed Object, so a text value still needs an instanceof String check before use.
                 */
                private Object brief;
                /**
                 * Int count with no lower bound check; a negative value is stored as given.
                 */
                private int fansCount;
                /**
                 * Typed Object, not a List, so even a list value needs an instanceof List check
                 * before it is iterated.
                 */
                private Object fansIconList;
                /**
                 * Separate from AdBaseInfoBean.haveBeenFollowed; the two booleans can disagree for
                 * the same ad.
                 */
                private boolean followed;
                private String portraitUrl;
                private String rawUserName;
                /**
                 * Stored as a free string; no set of allowed values is enforced here.
                 */
                private String userGender;
                private long userId;
                private String userName;

                public int getAccountId() {
                    return accountId;
                }

                public void setAccountId(int accountId) {
                    this.accountId = accountId;
                }

                public String getAdAuthorText() {
                    return adAuthorText;
                }

                public void setAdAuthorText(String adAuthorText) {
                    this.adAuthorText = adAuthorText;
                }

                public String getAuthorIconGuide() {
                    return authorIconGuide;
                }

                public void setAuthorIconGuide(String authorIconGuide) {
                    this.authorIconGuide = authorIconGuide;
                }

                public Object getBrief() {
                    return brief;
                }

                public void setBrief(Object brief) {
                    this.brief = brief;
                }

                public int getFansCount() {
                    return fansCount;
                }

                public void setFansCount(int fansCount) {
                    this.fansCount = fansCount;
                }

                public Object getFansIconList() {
                    return fansIconList;
                }

                public void setFansIconList(Object fansIconList) {
                    this.fansIconList = fansIconList;
                }

                public boolean isFollowed() {
                    return followed;
                }

                public void setFollowed(boolean followed) {
                    this.followed = followed;
                }

                public String getPortraitUrl() {
                    return portraitUrl;
                }

                public void setPortraitUrl(String portraitUrl) {
                    this.portraitUrl = portraitUrl;
                }

                public String getRawUserName() {
                    return rawUserName;
                }

                public void setRawUserName(String rawUserName) {
                    this.rawUserName = rawUserName;
                }

                public String getUserGender() {
                    return userGender;
                }

                public void setUserGender(String userGender) {
                    this.userGender = userGender;
                }

                public long getUserId() {
                    return userId;
                }

                public void setUserId(long userId) {
                    this.userId = userId;
                }

                public String getUserName() {
                    return userName;
                }

                public void setUserName(String userName) {
                    this.userName = userName;
                }
            }

            /**
             * Download-related switches and strings, plus a nested complianceInfo holder. appName,
             * appVersion, corporationName and packageSize here are filled independently of their
             * AdBaseInfoBean namesakes, so the values may differ between the two holders of the
             * same ad.
             */
            public static class DownloadSafeInfoBean {
                private String autoDownloadUrl;
                /**
                 * Nested holder of four int codes; null until set.
                 */
                private ComplianceInfoBean complianceInfo;
                private boolean downloadPauseEnable;
                private int packageSize;
                /**
                 * secWindowPopNoWifiSwitch and secWindowPopSwitch are independent booleans; no
                 * code here makes one depend on the other.
                 */
                private boolean secWindowPopNoWifiSwitch;
                private boolean secWindowPopSwitch;
                /**
                 * The tipbar text is stored whether or not this switch is set, and no code clears
                 * one when the other changes.
                 */
                private boolean webPageTipbarSwitch;
                private String webPageTipbarText;
                /**
                 * windowPopType is an int code kept apart from windowPopUrl; a type with a null
                 * URL can be held.
                 */
                private int windowPopType;
                private String windowPopUrl;
                private String appName;
                private String appPermissionInfoUrl;
                private String appPrivacyUrl;
                private String appVersion;
                private String corporationName;
                /**
                 * Plain string, not a structured list; any splitting into parts is left to the
                 * caller.
                 */
                private String permissionInfo;

                public String getAutoDownloadUrl() {
                    return autoDownloadUrl;
                }

                public void setAutoDownloadUrl(String autoDownloadUrl) {
                    this.autoDownloadUrl = autoDownloadUrl;
                }

                public ComplianceInfoBean getComplianceInfo() {
                    return complianceInfo;
                }

                public void setComplianceInfo(ComplianceInfoBean complianceInfo) {
                    this.complianceInfo = complianceInfo;
                }

                public boolean isDownloadPauseEnable() {
                    return downloadPauseEnable;
                }

                public void setDownloadPauseEnable(boolean downloadPauseEnable) {
                    this.downloadPauseEnable = downloadPauseEnable;
                }

                public int getPackageSize() {
                    return packageSize;
                }

                public void setPackageSize(int packageSize) {
                    this.packageSize = packageSize;
                }

                public boolean isSecWindowPopNoWifiSwitch() {
                    return secWindowPopNoWifiSwitch;
                }

                public void setSecWindowPopNoWifiSwitch(boolean secWindowPopNoWifiSwitch) {
                    this.secWindowPopNoWifiSwitch = secWindowPopNoWifiSwitch;
                }

                public boolean isSecWindowPopSwitch() {
                    return secWindowPopSwitch;
                }

                public void setSecWindowPopSwitch(boolean secWindowPopSwitch) {
                    this.secWindowPopSwitch = secWindowPopSwitch;
                }

                public boolean isWebPageTipbarSwitch() {
                    return webPageTipbarSwitch;
                }

                public void setWebPageTipbarSwitch(boolean webPageTipbarSwitch) {
                    this.webPageTipbarSwitch = webPageTipbarSwitch;
                }

                public String getWebPageTipbarText() {
                    return webPageTipbarText;
                }

                public void setWebPageTipbarText(String webPageTipbarText) {
                    this.webPageTipbarText = webPageTipbarText;
                }

                public int getWindowPopType() {
                    return windowPopType;
                }

                public void setWindowPopType(int windowPopType) {
                    this.windowPopType = windowPopType;
                }

                public String getWindowPopUrl() {
                    return windowPopUrl;
                }

                public void setWindowPopUrl(String windowPopUrl) {
                    this.windowPopUrl = windowPopUrl;
                }

                public String getAppName() {
                    return appName;
                }

                public void setAppName(String appName) {
                    this.appName = appName;
                }

                public String getAppPermissionInfoUrl() {
                    return appPermissionInfoUrl;
                }

                public void setAppPermissionInfoUrl(String appPermissionInfoUrl) {
                    this.appPermissionInfoUrl = appPermissionInfoUrl;
                }

                public String getAppPrivacyUrl() {
                    return appPrivacyUrl;
                }

                public void setAppPrivacyUrl(String appPrivacyUrl) {
                    this.appPrivacyUrl = appPrivacyUrl;
                }

                public String getAppVersion() {
                    return appVersion;
                }

                public void setAppVersion(String appVersion) {
                    this.appVersion = appVersion;
                }

                public String getCorporationName() {
                    return corporationName;
                }

                public void setCorporationName(String corporationName) {
                    this.corporationName = corporationName;
                }

                public String getPermissionInfo() {
                    return permissionInfo;
                }

                public void setPermissionInfo(String permissionInfo) {
                    this.permissionInfo = permissionInfo;
                }

                /**
                 * Four int codes. Three of the names recur in UnDownloadRegionConfBean, but the
                 * types are unrelated, so values must be copied field by field, and
                 * titleBarTextSwitch has no counterpart there.
                 */
                public static class ComplianceInfoBean {
                    private int actionBarType;
                    private int describeBarType;
                    private int materialJumpType;
                    private int titleBarTextSwitch;

                    public int getActionBarType() {
                        return actionBarType;
                    }

                    public void setActionBarType(int actionBarType) {
                        this.actionBarType = actionBarType;
                    }

                    public int getDescribeBarType() {
                        return describeBarType;
                    }

                    public void setDescribeBarType(int describeBarType) {
                        this.describeBarType = describeBarType;
                    }

                    public int getMaterialJumpType() {
                        return materialJumpType;
                    }

                    public void setMaterialJumpType(int materialJumpType) {
                        this.materialJumpType = materialJumpType;
                    }

                    public int getTitleBarTextSwitch() {
                        return titleBarTextSwitch;
                    }

                    public void setTitleBarTextSwitch(int titleBarTextSwitch) {
                        this.titleBarTextSwitch = titleBarTextSwitch;
                    }
                }
            }

            /**
             * Wrapper around one nested holder. Reading a code takes getUnDownloadConf() and then
             * getUnDownloadRegionConf(), and either may return null.
             */
            public static class UnDownloadConfBean {
                private UnDownloadRegionConfBean unDownloadRegionConf;

                public UnDownloadRegionConfBean getUnDownloadRegionConf() {
                    return unDownloadRegionConf;
                }

                public void setUnDownloadRegionConf(UnDownloadRegionConfBean unDownloadRegionConf) {
                    this.unDownloadRegionConf = unDownloadRegionConf;
                }

                /**
                 * Three int codes with the same names as in ComplianceInfoBean; a value set on one
                 * type is not reflected in the other.
                 */
                public static class UnDownloadRegionConfBean {
                    private int actionBarType;
                    private int describeBarType;
                    private int materialJumpType;

                    public int getActionBarType() {
                        return actionBarType;
                    }

                    public void setActionBarType(int actionBarType) {
                        this.actionBarType = actionBarType;
                    }

                    public int getDescribeBarType() {
                        return describeBarType;
                    }

                    public void setDescribeBarType(int describeBarType) {
                        this.describeBarType = describeBarType;
                    }

                    public int getMaterialJumpType() {
                        return materialJumpType;
                    }

                    public void setMaterialJumpType(int materialJumpType) {
                        this.materialJumpType = materialJumpType;
                    }
                }
            }

            /**
             * preloadId is a String while preloadType and validityPeriod are ints and preloadTips
             * is Object.
             */
            public static class AdPreloadInfoBean {
                private String preloadId;
                /**
                 * Typed Object, so its content needs an instanceof check before any cast.
                 */
                private Object preloadTips;
                private int preloadType;
                /**
                 * No unit or check is applied, so a zero or negative value is stored as given.
                 */
                private int validityPeriod;

                public String getPreloadId() {
                    return preloadId;
                }

                public void setPreloadId(String preloadId) {
                    this.preloadId = preloadId;
                }

                public Object getPreloadTips() {
                    return preloadTips;
                }

                public void setPreloadTips(Object preloadTips) {
                    this.preloadTips = preloadTips;
                }

                public int getPreloadType() {
                    return preloadType;
                }

                public void setPreloadType(int preloadType) {
                    this.preloadType = preloadType;
                }

                public int getValidityPeriod() {
                    return validityPeriod;
                }

                public void setValidityPeriod(int validityPeriod) {
                    this.validityPeriod = validityPeriod;
                }
            }
        }
    }
}
