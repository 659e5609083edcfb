/*
 * Serializable record for one script: id, title, target domain, stored script text in jshtml, rule
 * count, switchtype, addtime, addfrom and downloadid. It can be created empty and filled through
 * setters, or filled all at once by the nine-argument constructor. Only the empty route keeps the
 * declared field defaults.
 */
package com.prilabex.mybrowser.entity;

import java.io.Serializable;

public class ScriptEntity  implements Serializable {

    private int    id;
    private String title;
    // 适用域名
    private String  domain          ;
    /**
     * The empty constructor leaves this at -1000, not the int default of 0. The full constructor
     * replaces it with its argument.
     */
    private int     downloadid = -1000;
    private int     switchtype;//开关
    // 存储脚本
    private String  jshtml          ;
    // 包含的规则个数
    private int     rulecount       ;
    /**
     * Kept as a string, so no date parsing or format check happens here.
     */
    private String  addtime;
    private int     addfrom         = 0;

    /**
     * Keeps the field initializers, so downloadid starts at -1000 and addfrom at 0.
     */
    public ScriptEntity() {
    }

    public int getAddfrom() {
        return addfrom;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getDomain() {
        return domain;
    }

    public int getDownloadid() {
        return downloadid;
    }

    public int getId() {
        return id;
    }

    public String getJshtml() {
        return jshtml;
    }

    public int getRulecount() {
        return rulecount;
    }

    public int getSwitchtype() {
        return switchtype;
    }

    public String getTitle() {
        return title;
    }

    public void setAddfrom(int addfrom) {
        this.addfrom = addfrom;
    }

    public void setAddtime(String addtime) {
        this.addtime = addtime;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public void setDownloadid(int downloadid) {
        this.downloadid = downloadid;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setJshtml(String jshtml) {
        this.jshtml = jshtml;
    }

    public void setRulecount(int rulecount) {
        this.rulecount = rulecount;
    }

    public void setSwitchtype(int switchtype) {
        this.switchtype = switchtype;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Assigns every field straight from its argument with no checks, so nulls and negative counts
     * are stored as given.
     */
    public ScriptEntity(int id, String title, String domain, int downloadid, int switchtype,
                        String jshtml, int rulecount, String addtime, int addfrom) {
        this.id = id;
        this.title = title;
        this.domain = domain;
        this.downloadid = downloadid;
        this.switchtype = switchtype;
        this.jshtml = jshtml;
        this.rulecount = rulecount;
        this.addtime = addtime;
        this.addfrom = addfrom;
    }
}
