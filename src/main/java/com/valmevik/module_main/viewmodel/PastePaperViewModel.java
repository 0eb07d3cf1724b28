/*
 * Backs the sticker screens. Lists go through BeanLoader into LiveData, while collecting, bitmap
 * loading and reordering post their own results. Many getters and fetch methods are aliases for
 * the same LiveData or request, so screens using different names share state. categoryData
 * receives both the collected categories and the market tabs, so whichever reply lands last is
 * what all its observers see. The recent category comes from SpUtils, not the network.
 */
package com.valmevik.module_main.viewmodel;

import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.valmevik.module_main.bean.CollectPastePaper;
import com.valmevik.module_main.bean.CommonResultBean;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.PasteCategoryBean;
import com.valmevik.module_main.bean.PastePaperCategoryBean;
import com.valmevik.module_main.bean.PastePaperPersonalDetailsBean;
import com.valmevik.module_main.bean.UserPasterBean;
import com.valmevik.module_main.bean.BrushWrap;
import com.valmevik.module_main.widget.edit.BitmapLoadTask;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import app.main.config.LoadState;
import app.network.JsonCallback;
import app.prefs.SpUtils;

/**
 * 贴纸：我收藏的分类及其贴纸、贴纸广场、收藏、我的贴纸的排序。
 */
public class PastePaperViewModel extends BaseViewModel {

    /**
     * Each list URL, with any category id appended, doubles as the tag of its request.
     */
    private static final String COLLECTED_URL = "https://api.app.example/source/collectpaster";
    private static final String PASTER_LIST_URL = "https://api.app.example/source/pasterlist/";
    private static final String MARKET_URL = "https://api.example/source/paster";
    /**
     * 最近使用: kept on the device, not on the server.
     */
    private static final String RECENT_ID = "-99";

    private final MutableLiveData<PasteCategoryBean> categoryData = new MutableLiveData<>();
    private final MutableLiveData<PastePaperPersonalDetailsBean> pasterData = new MutableLiveData<>();
    private final MutableLiveData<PastePaperCategoryBean> moreCategoryData = new MutableLiveData<>();
    /**
     * Gets START, then SUCCESS or FAILED, for each collect request, always with the tapped row.
     */
    private final MutableLiveData<CollectPastePaper> collectData = new MutableLiveData<>();
    private final MutableLiveData<BrushWrap> pasteDrawableData = new MutableLiveData<>();
    private final MutableLiveData<UserPasterBean> userPasterData = new MutableLiveData<>();
    private final MutableLiveData<EmptyBean> updateSuccessData = new MutableLiveData<>();
    /**
     * Success and failure of a reorder have separate LiveData, each posted a fresh EmptyBean so
     * every outcome is a new value.
     */
    private final MutableLiveData<EmptyBean> updateFailData = new MutableLiveData<>();

    /**
     * The collected categories (editor) or the market tabs (MorePasterActivity).
     */
    public MutableLiveData<PasteCategoryBean> getCategoryData() {
        return categoryData;
    }

    /**
     * Alias of getCategoryData: same object.
     */
    public MutableLiveData<PasteCategoryBean> personalCategoryData() {
        return categoryData;
    }

    public MutableLiveData<PastePaperPersonalDetailsBean> getPasterData() {
        return pasterData;
    }

    /**
     * getPasterListData and personalDetailsData return the same LiveData as getPasterData.
     */
    public MutableLiveData<PastePaperPersonalDetailsBean> getPasterListData() {
        return pasterData;
    }

    public MutableLiveData<PastePaperPersonalDetailsBean> personalDetailsData() {
        return pasterData;
    }

    /**
     * One page of the market's sticker packs.
     */
    public MutableLiveData<PastePaperCategoryBean> moreCategoryData() {
        return moreCategoryData;
    }

    public MutableLiveData<CollectPastePaper> getCollectData() {
        return collectData;
    }

    public MutableLiveData<CollectPastePaper> collectData() {
        return collectData;
    }

    /**
     * A sticker picture loaded for the canvas (its bitmap field).
     */
    public MutableLiveData<BrushWrap> pasteDrawableData() {
        return pasteDrawableData;
    }

    /**
     * Exposes the result LiveData kept by BaseViewModel.
     */
    public MutableLiveData<CommonResultBean> getResultData() {
        return result;
    }

    public MutableLiveData<UserPasterBean> getUserPasterData() {
        return userPasterData;
    }

    public MutableLiveData<EmptyBean> getUpdateSuccessData() {
        return updateSuccessData;
    }

    public MutableLiveData<EmptyBean> getUpdateFailData() {
        return updateFailData;
    }

    //我收藏的贴纸分类
    public void refreshPasters() {
        BeanLoader.load(this, COLLECTED_URL, COLLECTED_URL, PasteCategoryBean.class, categoryData);
    }

    /**
     * fetchCategory and requestPersonalCategory both just run refreshPasters.
     */
    public void fetchCategory() {
        refreshPasters();
    }

    public void requestPersonalCategory() {
        refreshPasters();
    }

    //某分类的贴纸；"最近使用" 读本地记录
    public void loadPastePaper(String categoryId) {
        if (RECENT_ID.equals(categoryId)) {
            // Reads the recent list saved under "user_used_poster", with an empty list as the
            // default, and posts it without any network call.
            List<PastePaperPersonalDetailsBean.ContentBean> recent = SpUtils.getList("user_used_poster", new ArrayList<>());
            pasterData.postValue(new PastePaperPersonalDetailsBean(recent));
        } else {
            // The tag includes the category id, so each category's load can be cancelled on its
            // own.
            BeanLoader.load(this, PASTER_LIST_URL + categoryId, PASTER_LIST_URL + categoryId,
                    PastePaperPersonalDetailsBean.class, pasterData);
        }
    }

    /**
     * fetchPasterList and requestCategoryDetails both delegate here, recent category included.
     */
    public void fetchPasterList(String categoryId) {
        loadPastePaper(categoryId);
    }

    public void requestCategoryDetails(String categoryId) {
        loadPastePaper(categoryId);
    }

    //贴纸广场的分类标签
    public void loadCategories() {
        // Posts into categoryData too, replacing the collected categories for anyone observing it.
        BeanLoader.load(this, MARKET_URL + "/category", MARKET_URL + "/category", PasteCategoryBean.class, categoryData);
    }

    /**
     * One page of the market's packs of a tab (all tabs when categoryId is null).
     */
    public void requestMoreCategory(String categoryId, int page) {
        // A null id becomes empty: page 1 then requests "?category=&page=1", and the tag is
        // MARKET_URL alone.
        String category = categoryId == null ? "" : categoryId;
        BeanLoader.load(this, MARKET_URL + "?category=" + category + "&page=" + page, MARKET_URL + category,
                PastePaperCategoryBean.class, moreCategoryData);
    }

    /**
     * Asks for a page across all tabs.
     */
    public void requestMoreCategory(int page) {
        requestMoreCategory(null, page);
    }

    /**
     * Collects a sticker pack; position is the market row it was tapped in.
     */
    public void collectCategory(String categoryId, final int position) {
        // START goes out before the request, so the tapped row can show progress; position travels
        // through every state.
        collectData.postValue(new CollectPastePaper(LoadState.START, position));
        // Tagged with this view model and sent with ApiVersion 2, like section publishing.
        OkGo.<EmptyBean>post("https://api.example/source/collect/" + categoryId).tag(this).headers("ApiVersion", "2")
                .execute(new JsonCallback<EmptyBean>(new HashMap<String, String>(), EmptyBean.class) {
                    @Override
                    public void onSuccess(Response<EmptyBean> response) {
                        collectData.postValue(new CollectPastePaper(LoadState.SUCCESS, position));
                    }

                    @Override
                    public void onError(Response<EmptyBean> response) {
                        postMessage(response.getException().getMessage());
                        // A failure sends the message, then FAILED for the same row.
                        collectData.postValue(new CollectPastePaper(LoadState.FAILED, position));
                    }
                });
    }

    public void requestPasteBitmap(final PastePaperPersonalDetailsBean.ContentBean item) {
        // The sticker's content is the picture address handed to the loader; the 0 is passed as
        // is.
        new BitmapLoadTask.Builder()
                .setBrushWrap(new BrushWrap(0, item.getContent()))
                .setOnLoadListener(new BitmapLoadTask.OnLoadListener() {
                    @Override
                    public void onSuccess(BrushWrap brushWrap) {
                        pasteDrawableData.postValue(brushWrap);
                    }

                    @Override
                    public void onFail() {
                        // Failure leaves pasteDrawableData untouched and only sends a message.
                        postMessage("贴纸加载失败");
                    }
                })
                .build()
                .load();
    }

    //我的贴纸（管理）
    public void loadUserPasters() {
        // Unlike the other lists, this one is tagged with the view model itself, so it shares a
        // tag with collecting and reordering.
        BeanLoader.load(this, "https://api.example/source/userpaster", this, UserPasterBean.class, userPasterData);
    }

    /**
     * Saves the order of my sticker packs; packs left out are removed.
     */
    public void updatePasterOrder(List<Integer> ids) {
        HashMap<String, String> httpParams = new HashMap<>();
        // Ids are joined in list order: [3, 1, 2] becomes "3,1,2"; an empty list sends an empty
        // string.
        httpParams.put("ids", TextUtils.join(",", ids));
        OkGo.<EmptyBean>post("https://api.example/source/userpaster/sort").tag(this)
                .execute(new JsonCallback<EmptyBean>(httpParams, EmptyBean.class) {
                    @Override
                    public void onSuccess(Response<EmptyBean> response) {
                        updateSuccessData.postValue(new EmptyBean());
                    }

                    @Override
                    public void onError(Response<EmptyBean> response) {
                        postMessage(response.getException().getMessage());
                        updateFailData.postValue(new EmptyBean());
                    }
                });
    }
}
