/*
 * Object tree for an ad request. The top level holds one section each for app, device, geo,
 * network and user data, a protocol version string, and a list of ImpInfoBean entries. Each
 * section is a nested static class with JavaBean-style getters and setters and no validation.
 * Setters for objects and lists store the reference passed in, and getters return that same
 * reference, so a caller that later edits a list it handed over also changes this request. Unset
 * sections read as null, and unset numeric fields as zero.
 */
package com.tormetra.publiccode.ad.ksapi.bean;

import java.util.List;

public class RequestAdBean {
    /**
     * Each section field is null until its setter runs, so code reading a partly built request
     * must check for null before going deeper.
     */
    private AppInfoBean appInfo;
    private DeviceInfoBean deviceInfo;
    private GeoInfoBean geoInfo;
    /**
     * A list, so one request can carry several ImpInfoBean entries; an empty list and a null list
     * are kept as given and not told apart.
     */
    private List<ImpInfoBean> impInfo;
    private NetworkInfoBean networkInfo;
    private String protocolVersion;
    private UserInfoBean userInfo;

    public AppInfoBean getAppInfo() {
        return appInfo;
    }

    public DeviceInfoBean getDeviceInfo() {
        return deviceInfo;
    }

    public GeoInfoBean getGeoInfo() {
        return geoInfo;
    }

    /**
     * Returns the stored list itself, not a copy, so adding or removing entries through it changes
     * this request.
     */
    public List<ImpInfoBean> getImpInfo() {
        return impInfo;
    }

    public NetworkInfoBean getNetworkInfo() {
        return networkInfo;
    }

    public String getProtocolVersion() {
        return protocolVersion;
    }

    public UserInfoBean getUserInfo() {
        return userInfo;
    }

    public void setAppInfo(AppInfoBean appInfo) {
        this.appInfo = appInfo;
    }

    public void setDeviceInfo(DeviceInfoBean deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    public void setGeoInfo(GeoInfoBean geoInfo) {
        this.geoInfo = geoInfo;
    }

    public void setImpInfo(List<ImpInfoBean> impInfo) {
        this.impInfo = impInfo;
    }

    public void setNetworkInfo(NetworkInfoBean networkInfo) {
        this.networkInfo = networkInfo;
    }

    public void setProtocolVersion(String protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    public void setUserInfo(UserInfoBean userInfo) {
        this.userInfo = userInfo;
    }

    /**
     * Four strings describing the calling app; each is null until set.
     */
    public static class AppInfoBean {
        private String appId;
        private String name;
        private String packageName;
        private String version;

        public String getAppId() {
            return appId;
        }

        public String getName() {
            return name;
        }

        public String getPackageName() {
            return packageName;
        }

        public String getVersion() {
            return version;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPackageName(String packageName) {
            this.packageName = packageName;
        }

        public void setVersion(String version) {
            this.version = version;
        }
    }

    /**
     * Device section mixing strings and ints. Storage and memory sizes are held as strings, not
     * numbers, so callers format them before setting. Screen size and the two code fields are ints
     * that read 0 until set.
     */
    public static class DeviceInfoBean {
        private String androidId;
        /**
         * Despite its singular name, this field holds a list of AppPackageNameBean, each with its
         * own name, version and package strings.
         */
        private List<AppPackageNameBean> appPackageName;
        private String country;
        private String deviceBrand;
        private String deviceModel;
        /**
         * The class does no hashing or formatting; whatever string is set is returned unchanged.
         */
        private String deviceNameMd5;
        private String deviceVendor;
        /**
         * Unit lies only in the name; the value is free text, so "2048" and "2 MB" are stored
         * alike.
         */
        private String hardDiskSizeKBytes;
        private String imei;
        private String language;
        private String oaid;
        /**
         * osType and platform are int codes whose values are not defined in this class; both
         * default to 0.
         */
        private int osType;
        private String osVersion;
        private String physicalMemoryKBytes;
        private int platform;
        /**
         * Ints with no bound, so 0 means either unset or set to 0.
         */
        private int screenHeight;
        private int screenWidth;
        private String timeZone;

        public String getAndroidId() {
            return androidId;
        }

        /**
         * Returns the stored list reference; changes made through it show up in this bean.
         */
        public List<AppPackageNameBean> getAppPackageName() {
            return appPackageName;
        }

        public String getCountry() {
            return country;
        }

        public String getDeviceBrand() {
            return deviceBrand;
        }

        public String getDeviceModel() {
            return deviceModel;
        }

        public String getDeviceNameMd5() {
            return deviceNameMd5;
        }

        public String getDeviceVendor() {
            return deviceVendor;
        }

        public String getHardDiskSizeKBytes() {
            return hardDiskSizeKBytes;
        }

        public String getImei() {
            return imei;
        }

        public String getLanguage() {
            return language;
        }

        public String getOaid() {
            return oaid;
        }

        public int getOsType() {
            return osType;
        }

        public String getOsVersion() {
            return osVersion;
        }

        public String getPhysicalMemoryKBytes() {
            return physicalMemoryKBytes;
        }

        public int getPlatform() {
            return platform;
        }

        public int getScreenHeight() {
            return screenHeight;
        }

        public int getScreenWidth() {
            return screenWidth;
        }

        public String getTimeZone() {
            return timeZone;
        }

        public void setAndroidId(String androidId) {
            this.androidId = androidId;
        }

        public void setAppPackageName(List<AppPackageNameBean> appPackageName) {
            this.appPackageName = appPackageName;
        }

        public void setCountry(String country) {
            this.country = country;
        }

        public void setDeviceBrand(String deviceBrand) {
            this.deviceBrand = deviceBrand;
        }

        public void setDeviceModel(String deviceModel) {
            this.deviceModel = deviceModel;
        }

        public void setDeviceNameMd5(String deviceNameMd5) {
            this.deviceNameMd5 = deviceNameMd5;
        }

        public void setDeviceVendor(String deviceVendor) {
            this.deviceVendor = deviceVendor;
        }

        public void setHardDiskSizeKBytes(String hardDiskSizeKBytes) {
            this.hardDiskSizeKBytes = hardDiskSizeKBytes;
        }

        public void setImei(String imei) {
            this.imei = imei;
        }

        public void setLanguage(String language) {
            this.language = language;
        }

        public void setOaid(String oaid) {
            this.oaid = oaid;
        }

        public void setOsType(int osType) {
            this.osType = osType;
        }

        public void setOsVersion(String osVersion) {
            this.osVersion = osVersion;
        }

        public void setPhysicalMemoryKBytes(String physicalMemoryKBytes) {
            this.physicalMemoryKBytes = physicalMemoryKBytes;
        }

        public void setPlatform(int platform) {
            this.platform = platform;
        }

        public void setScreenHeight(int screenHeight) {
            this.screenHeight = screenHeight;
        }

        public void setScreenWidth(int screenWidth) {
            this.screenWidth = screenWidth;
        }

        public void setTimeZone(String timeZone) {
            this.timeZone = timeZone;
        }

        /**
         * Three strings per entry in the device's appPackageName list, each null until set.
         */
        public static class AppPackageNameBean {
            private String appName;
            private String appVersion;
            private String pkgName;

            public String getAppName() {
                return appName;
            }

            public String getAppVersion() {
                return appVersion;
            }

            public String getPkgName() {
                return pkgName;
            }

            public void setAppName(String appName) {
                this.appName = appName;
            }

            public void setAppVersion(String appVersion) {
                this.appVersion = appVersion;
            }

            public void setPkgName(String pkgName) {
                this.pkgName = pkgName;
            }
        }
    }

    /**
     * Doubles default to 0.0, so an unset location reads as latitude 0, longitude 0 and cannot be
     * told apart from a real point there.
     */
    public static class GeoInfoBean {
        private double latitude;
        private double longitude;

        public double getLatitude() {
            return latitude;
        }

        public double getLongitude() {
            return longitude;
        }

        public void setLatitude(double latitude) {
            this.latitude = latitude;
        }

        public void setLongitude(double longitude) {
            this.longitude = longitude;
        }
    }

    /**
     * One entry of the request's impInfo list: a posId string and int values for count, style and
     * size, all unchecked.
     */
    public static class ImpInfoBean {
        private int adNum;
        private int adStyle;
        /**
         * Width and height are ints here, while ReportBean keeps them as floats; passing values
         * between the two needs a cast.
         */
        private int height;
        /**
         * posId is the only string in this entry and stays null until set.
         */
        private String posId;
        private int width;

        public int getAdNum() {
            return adNum;
        }

        public int getAdStyle() {
            return adStyle;
        }

        public int getHeight() {
            return height;
        }

        public String getPosId() {
            return posId;
        }

        public int getWidth() {
            return width;
        }

        public void setAdNum(int adNum) {
            this.adNum = adNum;
        }

        public void setAdStyle(int adStyle) {
            this.adStyle = adStyle;
        }

        public void setHeight(int height) {
            this.height = height;
        }

        public void setPosId(String posId) {
            this.posId = posId;
        }

        public void setWidth(int width) {
            this.width = width;
        }
    }

    /**
     * Network section: ip and mac are free-form strings, connectionType and operatorType are int
     * codes defaulting to 0.
     */
    public static class NetworkInfoBean {
        private int connectionType;
        private String ip;
        private String mac;
        private int operatorType;

        public int getConnectionType() {
            return connectionType;
        }

        public String getIp() {
            return ip;
        }

        public String getMac() {
            return mac;
        }

        public int getOperatorType() {
            return operatorType;
        }

        public void setConnectionType(int connectionType) {
            this.connectionType = connectionType;
        }

        public void setIp(String ip) {
            this.ip = ip;
        }

        public void setMac(String mac) {
            this.mac = mac;
        }

        public void setOperatorType(int operatorType) {
            this.operatorType = operatorType;
        }
    }

    /**
     * User section: age is an int defaulting to 0, gender is a free string with no fixed set of
     * values, and interest is a list of strings.
     */
    public static class UserInfoBean {
        private int age;
        private String gender;
        private List<String> interest;

        public int getAge() {
            return age;
        }

        public String getGender() {
            return gender;
        }

        /**
         * Returns the stored list reference, so callers editing it change this bean's interests
         * directly.
         */
        public List<String> getInterest() {
            return interest;
        }

        public void setAge(int age) {
            this.age = age;
        }

        public void setGender(String gender) {
            this.gender = gender;
        }

        /**
         * Keeps the caller's list rather than copying it; later edits to that list are seen
         * through getInterest.
         */
        public void setInterest(List<String> interest) {
            this.interest = interest;
        }
    }
}
