/*
 * Backs the editor screen. List fetches each go through BeanLoader into their own LiveData, which
 * the screen observes via the getters. Background and brush pictures are downloaded off the main
 * thread and posted once ready. uploadContent pushes a page's added pictures, thumbnail and JSON
 * to object storage and posts their URLs. submitHandBook sends a page's fields, content and
 * thumbnail among them, as a new or updated section and posts the reply. Failures are reported
 * through postMessage.
 */
package com.valmevik.module_main.viewmodel;

import android.graphics.drawable.BitmapDrawable;

import androidx.lifecycle.MutableLiveData;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.valmevik.module_common.base.BaseApplication;
import com.valmevik.module_main.bean.BacBean;
import com.valmevik.module_main.bean.BacBeanWrap;
import com.valmevik.module_main.bean.BacCategoryBean;
import com.valmevik.module_main.bean.BrushBean;
import com.valmevik.module_main.bean.BrushBeanWrap;
import com.valmevik.module_main.bean.BrushParamBean;
import com.valmevik.module_main.bean.BrushWrap;
import com.valmevik.module_main.bean.CrateShouZhangWrap;
import com.valmevik.module_main.bean.CreateHandBook;
import com.valmevik.module_main.bean.CreateHandBookResult;
import com.valmevik.module_main.bean.FontBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.widget.edit.BitmapLoadTask;
import com.valmevik.module_main.widget.edit.DownloadTaskManager;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CountDownLatch;

import app.network.JsonCallback;
import app.obs.ObsHelper;
import app.storage.ObsConfig;
import app.support.ApiServiceFactory;
import app.support.StorageUtils;
import app.util.TaskExecutor;

/**
 * 编辑页的ViewModel：背景、画笔、字体素材，以及手帐的上传与发布。
 */
public class EditViewModel extends BaseViewModel {

    /**
     * Each list URL also serves as, or begins, the OkGo tag of its request, so a load can be
     * cancelled by that string.
     */
    private static final String BG_CATEGORY_URL = "https://api.service.example/source/category/backgroud";
    private static final String BG_LIST_URL = "https://api.service.example/source/backgroud/";
    private static final String BRUSH_URL = "https://api.app.example/source/brush?category=";
    private static final String OLD_BRUSH_URL = "https://api.example/source/brush";
    private static final String FONT_URL = "https://api.example/source/font";

    private final MutableLiveData<BacCategoryBean> bgCategoryData = new MutableLiveData<>();
    private final MutableLiveData<BacBean> bgListData = new MutableLiveData<>();
    private final MutableLiveData<BacBeanWrap> bgDownloadData = new MutableLiveData<>();
    /**
     * Shared by fetchBrushes and fetchBrushList, so an observer gets whichever reply lands last
     * and cannot tell them apart.
     */
    private final MutableLiveData<BrushBean> brushListData = new MutableLiveData<>();
    private final MutableLiveData<BrushParamBean> brushParamData = new MutableLiveData<>();
    private final MutableLiveData<BrushBeanWrap> brushDownloadData = new MutableLiveData<>();
    private final MutableLiveData<FontBean> fontData = new MutableLiveData<>();
    private final MutableLiveData<CrateShouZhangWrap> uploadData = new MutableLiveData<>();
    private final MutableLiveData<CreateHandBookResult> createResult = new MutableLiveData<>();
    private final MutableLiveData<Object> finishData = new MutableLiveData<>();

    public MutableLiveData<BacCategoryBean> getBgCategoryData() {
        return bgCategoryData;
    }

    public MutableLiveData<BacBean> getBgListData() {
        return bgListData;
    }

    public MutableLiveData<BacBeanWrap> getBgDownloadData() {
        return bgDownloadData;
    }

    public MutableLiveData<BrushBean> getBrushListData() {
        return brushListData;
    }

    public MutableLiveData<BrushParamBean> getBrushParamData() {
        return brushParamData;
    }

    public MutableLiveData<BrushBeanWrap> getBrushDownloadData() {
        return brushDownloadData;
    }

    public MutableLiveData<FontBean> getFontData() {
        return fontData;
    }

    /**
     * null = the page could not be uploaded.
     */
    public MutableLiveData<CrateShouZhangWrap> getUploadData() {
        return uploadData;
    }

    /**
     * null = the page could not be published.
     */
    public MutableLiveData<CreateHandBookResult> getCreateResult() {
        return createResult;
    }

    public MutableLiveData<Object> getFinishData() {
        return finishData;
    }

    //背景分类
    public void fetchBgCategory() {
        BeanLoader.load(this, BG_CATEGORY_URL, BG_CATEGORY_URL, BacCategoryBean.class, bgCategoryData);
    }

    //某分类的背景，分页
    public void fetchBgList(String categoryId, int page) {
        // The tag leaves out the page: category "5", page 2 requests "5?page=2" but is tagged with
        // the base URL plus "5". Cancelling that tag stops every page of the category.
        BeanLoader.load(this, BG_LIST_URL + categoryId + "?page=" + page, BG_LIST_URL + categoryId, BacBean.class, bgListData);
    }

    //某分类的画笔（28 图片，27 线条，29 胶带），分页
    public void fetchBrushes(int categoryId, int page) {
        // BRUSH_URL already ends in the category query, so the page is joined with &: category 27,
        // page 1 gives "?category=27&page=1", tagged without the page.
        BeanLoader.load(this, BRUSH_URL + categoryId + "&page=" + page, BRUSH_URL + categoryId, BrushBean.class, brushListData);
    }

    //旧编辑页的画笔列表（分类18）
    public void fetchBrushList(int page) {
        BeanLoader.load(this, OLD_BRUSH_URL + "?category=18&page=" + page, OLD_BRUSH_URL, BrushBean.class, brushListData);
    }

    //字体列表
    public void fetchFontList() {
        BeanLoader.load(this, FONT_URL, FONT_URL, FontBean.class, fontData);
    }

    /**
     * Downloads the background image into Glide's cache, then hands the background on to be drawn.
     */
    public void loadBackground(final BacBean.BacItemBean item) {
        TaskExecutor.getInstance().execute(() -> {
            try {
                // submit().get() blocks until Glide has the file, which Glide does not allow on
                // the main thread; hence the TaskExecutor job.
                Glide.with(BaseApplication.appContext).downloadOnly()
                        .load(ApiServiceFactory.createApiService(item.getContent())).submit().get();
                // The wrap is posted only after the download, so whoever draws it can load the
                // same address from Glide's disk cache.
                bgDownloadData.postValue(new BacBeanWrap(item));
            } catch (Exception e) {
                postMessage("背景下载失败");
            }
        });
    }

    /**
     * Loads the pictures of a brush (all or nothing) and posts them with the brush; null when one
     * of them failed.
     */
    public void loadBrushBitmaps(List<String> pics, String brushType, final BrushBean.BrushItemBean item, final boolean isTemplate) {
        // getBrushBitmap takes the brush type on a ViewsBean, so a bare one is built with only
        // brushType set.
        ConfigBean.ContentBean.ViewsBean viewsBean = new ConfigBean.ContentBean.ViewsBean();
        viewsBean.setBrushType(brushType);
        new DownloadTaskManager().getBrushBitmap(pics, viewsBean, false, (paramBean, bean) -> {
            // The brush and the template flag are attached only to a result; a null is still
            // posted, so the observer learns the load ended.
            if (paramBean != null) {
                paramBean.itemBean = item;
                paramBean.isTemplate = isTemplate;
            }
            brushParamData.postValue(paramBean);
        });
    }

    //旧编辑页：加载一张画笔图片
    public void loadBrush(final String url) {
        new BitmapLoadTask.Builder()
                .setBrushWrap(new BrushWrap(0, url))
                .setOnLoadListener(new BitmapLoadTask.OnLoadListener() {
                    @Override
                    public void onSuccess(BrushWrap brushWrap) {
                        // Wrapping with the app's resources gives the drawable the app's display
                        // density; the url rides along to identify the brush.
                        brushDownloadData.postValue(new BrushBeanWrap(
                                new BitmapDrawable(BaseApplication.appContext.getResources(), brushWrap.bitmap), url));
                    }

                    @Override
                    public void onFail() {
                        postMessage("画笔加载失败");
                    }
                })
                .build()
                .load();
    }

    /**
     * Uploads a finished page to the object store under "<user id>/<millis>": the pictures the
     * user added (so the page can be edited again elsewhere), the thumbnail, and the page JSON.
     * Posts their URLs, or null when an upload failed. The config itself is left as it is.
     */
    public void uploadContent(final ConfigBean config, final File thumbnail) {
        // Runs on TaskExecutor because putObject waits on a latch for every file, so the whole
        // upload blocks its thread.
        TaskExecutor.getInstance().execute(() -> {
            Gson gson = new Gson();
            // A JSON round trip makes a deep copy of the content, so the image URLs set below land
            // on the copy and the caller's config is unchanged.
            ConfigBean.ContentBean content = gson.fromJson(gson.toJson(config.getContent()), ConfigBean.ContentBean.class);
            // Every key of this upload shares one prefix: user id "42" at millis 123 gives
            // "42/123".
            String prefix = ObsConfig.getUserBean().getId() + "/" + System.currentTimeMillis();
            // Foreground views come first, then background views, so one counter numbers pictures
            // across both lists.
            List<ConfigBean.ContentBean.ViewsBean> views = new ArrayList<>();
            if (content.getViews() != null) {
                views.addAll(content.getViews());
            }
            if (content.getBgViews() != null) {
                views.addAll(content.getBgViews());
            }
            int index = 0;
            for (ConfigBean.ContentBean.ViewsBean view : views) {
                //文字的本地文件是字体，不上传
                if (view.getType() == 0 || !isEmpty(view.getImage_url()) || isEmpty(view.getLocalFilePath())) {
                    continue;
                }
                File picture = new File(view.getLocalFilePath());
                // index grows only when a picture is uploaded, so keys run "42/123_0", "42/123_1"
                // and so on, each followed by the extension StorageUtils gives for the file name.
                String url = putObject(prefix + "_" + (index++) + StorageUtils.getFileExtension(picture.getName()), picture);
                // The first failed picture ends the job with null; pictures already uploaded stay
                // in storage.
                if (url == null) {
                    uploadData.postValue(null);
                    return;
                }
                view.setImage_url(url);
            }
            String thumbnailUrl = putObject(prefix + StorageUtils.getFileExtension(thumbnail.getName()), thumbnail);
            // The JSON goes to a temporary file in the cache folder named after the thumbnail:
            // "page.jpg" gives "page.jpg.json".
            File json = new File(StorageUtils.getSubDir("/cache"), thumbnail.getName() + ".json");
            // Short-circuits: a failed thumbnail skips writing, a failed write skips the upload,
            // and either way jsonUrl stays null.
            String jsonUrl = thumbnailUrl != null && StorageUtils.writeStringToPath(gson.toJson(content), json.getAbsolutePath())
                    ? putObject(prefix + ".json", json) : null;
            json.delete();
            // A non-null jsonUrl implies the thumbnail upload worked too, so the wrap always holds
            // two URLs.
            uploadData.postValue(jsonUrl == null ? null : new CrateShouZhangWrap(jsonUrl, thumbnailUrl));
        });
    }

    private static boolean isEmpty(String text) {
        return text == null || text.isEmpty();
    }

    /**
     * Blocking upload; returns the object's URL, or null.
     */
    private static String putObject(String key, File file) {
        // The flag is a one-slot array because the anonymous callback can only capture effectively
        // final locals. The latch makes the calling thread wait until either callback runs, so the
        // caller is blocked for the whole upload.
        final boolean[] ok = new boolean[1];
        final CountDownLatch done = new CountDownLatch(1);
        ObsHelper.upload(ObsConfig.getBucketName(), key, file, new ObsHelper.ResultCallBack() {
            @Override
            public void onSuccess() {
                ok[0] = true;
                done.countDown();
            }

            @Override
            public void onFailure() {
                done.countDown();
            }
        });
        try {
            done.await();
        } catch (InterruptedException e) {
            return null;
        }
        // The URL is built from bucket and key only after success; a failure or an interrupted
        // wait returns null.
        return ok[0] ? ObsHelper.getObjectUrl(ObsConfig.getBucketName(), key) : null;
    }

    /**
     * Publishes a page: a new one (POST /journal/sections) or a new version of the page sectionId
     * (PUT /journal/sections/{id}). pages = number of sheets (1–5).
     */
    public void submitHandBook(CreateHandBook book, boolean isNew, String sectionId, int pages) {
        // Every page field is handed to JsonCallback as a string parameter; size and the page
        // count are turned into text first.
        HashMap<String, String> httpParams = new HashMap<>();
        httpParams.put("title", book.title);
        httpParams.put("weather", book.weather);
        httpParams.put("mood", book.mood);
        httpParams.put("book_id", book.book_id);
        httpParams.put("diary_time", book.diary_time);
        httpParams.put("content", book.content);
        httpParams.put("thumbnail", book.thumbnail);
        httpParams.put("size", String.valueOf(book.size));
        httpParams.put("tag", book.tag);
        httpParams.put("page_num", String.valueOf(pages));
        JsonCallback<CreateHandBookResult> callback = new JsonCallback<CreateHandBookResult>(httpParams, CreateHandBookResult.class) {
            @Override
            public void onSuccess(Response<CreateHandBookResult> response) {
                // A null body posts null, the same signal an error gives.
                createResult.postValue(response.body());
            }

            @Override
            public void onError(Response<CreateHandBookResult> response) {
                postMessage(response.getException().getMessage());
                createResult.postValue(null);
            }
        };
        // Both calls are tagged with this view model and carry ApiVersion 2; only the method and
        // path differ, e.g. isNew false with sectionId "7" sends a PUT to sections/7.
        if (isNew) {
            OkGo.<CreateHandBookResult>post("https://api.example/journal/sections").tag(this)
                    .headers("ApiVersion", "2").execute(callback);
        } else {
            OkGo.<CreateHandBookResult>put("https://api.example/journal/sections/" + sectionId).tag(this)
                    .headers("ApiVersion", "2").execute(callback);
        }
    }

    //旧编辑页：不知道页数，按一页提交
    public void createHandBook(CreateHandBook book, boolean isNew, String sectionId) {
        submitHandBook(book, isNew, sectionId, 1);
    }
}
