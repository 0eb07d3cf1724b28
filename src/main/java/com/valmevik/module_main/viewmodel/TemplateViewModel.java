/*
 * Fetches pages of the template list, downloads a template's JSON, downloads every resource that a
 * page's config points to, and lists the templates already on disk. Each result goes out through
 * its own LiveData, posted from network or download callbacks. For resources,
 * downloadTemplateResources or downloadContentResources first builds an ordered map of URL to
 * {folder, file name} through collect and addFile. download then starts one download per entry,
 * counts the callbacks under a lock, and posts a single outcome. The thumbnail is saved under the
 * base name "thumb", which is the name loadLocalTemplates looks for.
 */
package com.valmevik.module_main.viewmodel;

import androidx.lifecycle.MutableLiveData;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.model.Response;
import com.valmevik.module_main.bean.TemplateListBean;
import com.valmevik.module_main.bean.TemplateLocalBean;
import com.valmevik.module_main.bean.edit.ConfigBean;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import app.download.DownloadEntity;
import app.download.DownloadManager;
import app.network.JsonCallback;
import app.support.StorageUtils;

/**
 * 模板列表、模板与手帐资源（字体、图片、画笔图片）的下载、本地模板。
 */
public class TemplateViewModel extends BaseViewModel {

    /**
     * Name of a template's thumbnail in its folder (plus the extension of its URL).
     */
    private static final String THUMB_NAME = "thumb";

    /**
     * One page of the template list, or an empty TemplateListBean when the request failed.
     */
    public final MutableLiveData<TemplateListBean> templateListLiveData = new MutableLiveData<>();

    /**
     * The downloaded template JSON; status 0 = downloaded.
     */
    public final MutableLiveData<DownloadEntity> downloadResultLiveData = new MutableLiveData<>();

    /**
     * Progress text for the loading overlay.
     */
    public final MutableLiveData<String> messageLiveData = new MutableLiveData<>();

    /**
     * Every resource of a page once all are downloaded, or null when one failed.
     */
    public final MutableLiveData<List<DownloadEntity>> imageListLiveData = new MutableLiveData<>();

    public final MutableLiveData<List<TemplateLocalBean>> localTemplatesLiveData = new MutableLiveData<>();

    public void requestTemplatePage(int page) {
        // The page number goes straight into the query string. Tagging with this view model groups
        // the request with the others it sends.
        OkGo.<TemplateListBean>get("https://api.example/source/template?page=" + page).tag(this)
                .execute(new JsonCallback<TemplateListBean>(new HashMap<String, String>(), TemplateListBean.class) {
                    @Override
                    public void onSuccess(Response<TemplateListBean> response) {
                        // A null body posts nothing, so observers keep waiting.
                        if (response.body() != null) {
                            templateListLiveData.postValue(response.body());
                        }
                    }

                    @Override
                    public void onError(Response<TemplateListBean> response) {
                        postMessage(response.getException().getMessage());
                        // An empty page ends the list's loading state.
                        templateListLiveData.postValue(new TemplateListBean());
                    }
                });
    }

    /**
     * Downloads url into subDir/fileName (deleting an old copy first when isDelete) and posts
     * the entity, also on failure.
     */
    public void downloadTemplate(String fileName, String subDir, String url, boolean isDelete) {
        // File.delete returns false when there is no old copy, and that result is ignored.
        if (isDelete) {
            new File(StorageUtils.getSubDir(subDir), fileName).delete();
        }
        DownloadManager.getInstance().download(url, subDir, fileName, new DownloadManager.DownloadCallback() {
            @Override
            public void onFinish(DownloadEntity entity) {
                // Success and failure post to the same LiveData, so the observer tells them apart
                // by the entity's status.
                downloadResultLiveData.postValue(entity);
            }

            @Override
            public void onError(DownloadEntity entity) {
                downloadResultLiveData.postValue(entity);
            }
        });
    }

    /**
     * Downloads what a page needs into subDir (fonts go to the font folder), and with
     * withThumbnail also the template's thumbnail.
     */
    public void downloadTemplateResources(ConfigBean config, String subDir, boolean withThumbnail) {
        // The LinkedHashMap keeps insertion order (thumbnail, then background, then views) and,
        // being keyed by URL, holds each URL once.
        Map<String, String[]> files = new LinkedHashMap<>();
        // Only URLs starting with "http" are fetched. The thumbnail is named "thumb" plus the
        // extension of the file name in its URL, and loadLocalTemplates finds it later by
        // stripping that extension.
        if (withThumbnail && config.getThumbnail() != null && config.getThumbnail().startsWith("http")) {
            files.put(config.getThumbnail(), new String[]{subDir,
                    THUMB_NAME + StorageUtils.getFileExtension(StorageUtils.getFileName(config.getThumbnail()))});
        }
        collect(config.getContent(), subDir, files);
        download(files);
    }

    /**
     * Same as downloadTemplateResources for a single content, with no thumbnail.
     */
    public void downloadContentResources(ConfigBean.ContentBean content, String subDir) {
        Map<String, String[]> files = new LinkedHashMap<>();
        collect(content, subDir, files);
        download(files);
    }

    /**
     * url -> {folder, file name} for the background, background cells, text fonts, pictures and
     * brush pictures of content.
     */
    private static void collect(ConfigBean.ContentBean content, String subDir, Map<String, String[]> files) {
        // The background image is added before any view, so its folder and name win if a view
        // repeats the URL.
        addFile(files, content.getImage_url(), subDir);
        // bgViews come before views, and a null list is skipped.
        List<ConfigBean.ContentBean.ViewsBean> views = new ArrayList<>();
        if (content.getBgViews() != null) {
            views.addAll(content.getBgViews());
        }
        if (content.getViews() != null) {
            views.addAll(content.getViews());
        }
        for (ConfigBean.ContentBean.ViewsBean view : views) {
            // Type 0 views contribute their font, type 2 views their brush pictures, and every
            // other type its image.
            if (view.getType() == 0) {
                String url = view.getText_url();
                if (url != null && url.startsWith("http") && !files.containsKey(url)) {
                    //字体存到字体目录，文件名 = 字体名 + 字体文件的后缀
                    files.put(url, new String[]{"/font", StorageUtils.stripExtension(StorageUtils.getFileName(view.getText_font()))
                            + StorageUtils.getFileExtension(StorageUtils.getFileName(url))});
                }
            } else if (view.getType() == 2) {
                if (view.getBrushPics() != null) {
                    for (String url : view.getBrushPics()) {
                        addFile(files, url, subDir);
                    }
                }
            } else {
                addFile(files, view.getImage_url(), subDir);
            }
        }
    }

    /**
     * The first entry for a URL wins, and the file name is the last segment of the URL.
     */
    private static void addFile(Map<String, String[]> files, String url, String subDir) {
        if (url != null && url.startsWith("http") && !files.containsKey(url)) {
            files.put(url, new String[]{subDir, StorageUtils.getFileName(url)});
        }
    }

    private void download(Map<String, String[]> files) {
        // total is fixed before any download starts, so every callback compares against the same
        // count.
        final int total = files.size();
        // done is both the result list and the lock for finish.
        final List<DownloadEntity> done = Collections.synchronizedList(new ArrayList<>());
        // A one-element array, because the anonymous callback cannot assign a captured local
        // variable.
        final boolean[] failed = new boolean[1];
        // An empty map counts as success: observers get an empty, non-null list at once.
        if (total == 0) {
            imageListLiveData.postValue(done);
            return;
        }
        messageLiveData.postValue("资源下载中 0/" + total);
        for (Map.Entry<String, String[]> file : files.entrySet()) {
            DownloadManager.getInstance().download(file.getKey(), file.getValue()[0], file.getValue()[1],
                    new DownloadManager.DownloadCallback() {
                        @Override
                        public void onFinish(DownloadEntity entity) {
                            finish(entity, false);
                        }

                        @Override
                        public void onError(DownloadEntity entity) {
                            finish(entity, true);
                        }

                        private void finish(DownloadEntity entity, boolean error) {
                            // Callbacks may come from any thread. Holding the lock makes the add,
                            // the progress text and the final check one step, so only the callback
                            // that brings the count to total posts the result. For example, with
                            // total 3, the third finish posts.
                            synchronized (done) {
                                failed[0] |= error;
                                done.add(entity);
                                messageLiveData.postValue("资源下载中 " + done.size() + "/" + total);
                                if (done.size() == total) {
                                    // A single failure turns the whole result into null. Otherwise
                                    // the result is a copy listed in completion order, not map
                                    // order.
                                    imageListLiveData.postValue(failed[0] ? null : new ArrayList<>(done));
                                }
                            }
                        }
                    });
        }
    }

    /**
     * The downloaded templates: each folder under /template, with its thumbnail when there is one.
     */
    public void loadLocalTemplates() {
        List<TemplateLocalBean> templates = new ArrayList<>();
        // Only folders are listed. listFiles returns null when the /template folder is missing or
        // unreadable.
        File[] dirs = new File(StorageUtils.getSubDir("/template")).listFiles(File::isDirectory);
        if (dirs != null) {
            for (File dir : dirs) {
                // The thumbnail is matched by base name whatever its extension. The first match is
                // used, and "" is used when there is none.
                File[] thumbs = dir.listFiles((parent, name) -> StorageUtils.stripExtension(name).equals(THUMB_NAME));
                templates.add(new TemplateLocalBean(dir.getAbsolutePath(),
                        thumbs != null && thumbs.length > 0 ? thumbs[0].getAbsolutePath() : ""));
            }
        }
        // Always posts, even an empty list.
        localTemplatesLiveData.postValue(templates);
    }
}
