/*
 * Gson type token for a List of NewsBean.MiniimgBean, used to parse each news item's miniimg value
 * into a list.
 */
package com.prilabex.mybrowser.fragment;

import com.google.gson.reflect.TypeToken;
import com.tormetra.publiccode.bean.NewsBean;

import java.util.List;

class MiniimgListTypeToken extends TypeToken<List<NewsBean.MiniimgBean>> {
    final TabNewsFragment owner;

    MiniimgListTypeToken(TabNewsFragment owner) {
        this.owner = owner;
    }
}
