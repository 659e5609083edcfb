/*
 * Gson type token for a List of NewsBean, used to parse the result array when typeId is 38.
 */
package com.prilabex.mybrowser.fragment;

import com.google.gson.reflect.TypeToken;
import com.tormetra.publiccode.bean.NewsBean;

import java.util.List;

class ArrayNewsTypeToken extends TypeToken<List<NewsBean>> {
    final TabNewsFragment owner;

    ArrayNewsTypeToken(TabNewsFragment owner) {
        this.owner = owner;
    }
}
