/*
 * Shows one saved draft, passed in the intent, with its title and thumbnail, and lets the user go
 * back, delete the draft's directory, or reopen it for editing. Editing runs in two steps that
 * share the config field. The edit click parses the draft JSON, fixes text font names, renames the
 * thumbnail and asks TemplateViewModel to download the resources. The imageListLiveData observer
 * then maps each downloaded URL to a local path and rewrites the JSON under a "d"-prefixed name.
 * It copies the draft directory into a temp folder and opens EditActivity on the temp JSON.
 */
package com.valmevik.module_main.ui.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import app.util.ClickUtils;
import app.util.ToastUtils;
import app.download.DownloadEntity;
import app.support.SoundPlayer;
import app.support.StorageUtils;
import com.app.main.util.FileUtils;
import app.common.util.SdkManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.R2;
import com.valmevik.module_main.bean.DraftItemBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.viewmodel.TemplateViewModel;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 草稿详情页
 */
public class DraftDetailActivity extends BaseActivity {
    @BindView(R2.id.top_view)
    public View topView;
    @BindView(R2.id.iv_back)
    public ImageView ivBack;
    @BindView(R2.id.tv_shouzhang_title)
    public TextView tvShouzhangTitle;
    @BindView(R2.id.iv_content)
    public ImageView ivContent;
    @BindView(R2.id.tv_delete)
    public TextView tvDelete;
    @BindView(R2.id.tv_edit)
    public TextView tvEdit;


    /**
     * Parsed draft JSON. It stays null until the edit button is pressed, and the download observer
     * ignores results while it is null.
     */
    public ConfigBean config;
    /**
     * Read from the "draftItemBean" extra. It stays null if that extra is absent.
     */
    public DraftItemBean draftItem;
    public TemplateViewModel templateViewModel;

    @Override
    public int getLayoutId() {
        return R.layout.main_activity_draft_detail;
    }

    @Override
    public void initViews() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
        templateViewModel = new ViewModelProvider(this).get(TemplateViewModel.class);
        // A ClassCastException from a different Serializable is caught here. finish() only
        // schedules closing, so initViews still runs to the end with draftItem null.
        try {
            draftItem = (DraftItemBean) getIntent().getSerializableExtra("draftItemBean");
        } catch (Exception exc) {
            exc.printStackTrace();
            finish();
        }
        // Title and thumbnail are filled only when a draft arrived. While Glide loads, and if it
        // fails, the big default image is shown.
        if (draftItem != null) {
            tvShouzhangTitle.setText(draftItem.getTitle());
            //加载缩略图
            Glide.with(this).asBitmap()
                    .load(draftItem.getThumbnail())
                    .apply(new RequestOptions()
                            .error(R.drawable.main_default_image_big)
                            .placeholder(R.drawable.main_default_image_big))
                    .into(new SimpleTarget<Bitmap>() {

                        @Override
                        public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                            ivContent.setImageBitmap(resource);
                        }
                    });
        }

        // Progress text from the view model is forwarded to the loading dialog that the edit click
        // opens.
        templateViewModel.messageLiveData.observe(this, message -> SdkManager.getInstance().setMessage(message));

        //下载完成通知
        templateViewModel.imageListLiveData.observe(this, downloadEntities -> {
            // A null list means the downloads failed, so the loading dialog is closed and the
            // cache is cleared before returning.
            if (downloadEntities == null) {
                SdkManager.getInstance().dismiss();
                ToastUtils.show("草稿箱数据异常");
                clearTemplateCache();
                return;
            }
            // No edit click has parsed a config yet, so there is nothing to update.
            if (config == null) {
                return;
            }
            //文件迁移
            String dir = draftItem.getDir();
            //文件替换
            ConfigBean.ContentBean content = config.getContent();
            //替换底图
            if (!TextUtils.isEmpty(content.getImage_url())) {
                // The first download whose URL equals the base image URL wins. If none matches,
                // localFilePath keeps its old value.
                for (DownloadEntity entity : downloadEntities) {
                    if (entity.url.equals(content.getImage_url())) {
                        content.setLocalFilePath(entity.file.getAbsolutePath());
                        break;
                    }
                }
            }
            //替换背景图
            if (content.getBgViews() != null && content.getBgViews().size() > 0) {
                // Each background view gets the local file of its matching download. Views with no
                // match are left as they are.
                for (ConfigBean.ContentBean.ViewsBean bgViewBean : content.getBgViews()) {
                    for (DownloadEntity entity : downloadEntities) {
                        if (entity.url.equals(bgViewBean.getImage_url())) {
                            bgViewBean.setLocalFilePath(entity.file.getAbsolutePath());
                            break;
                        }
                    }
                }
            }
            if (content.getViews() != null) {
                //替换view图
                for (ConfigBean.ContentBean.ViewsBean viewBean : content.getViews()) {
                    //替换文字
                    for (DownloadEntity entity : downloadEntities) {
                        // Type 0 views are matched on text_url, and types 1 and 4 on image_url.
                        // Any other type gets no localFilePath in this loop.
                        if (viewBean.getType() == 0) {
                            if (entity.url.equals(viewBean.getText_url())) {
                                viewBean.setLocalFilePath(entity.file.getAbsolutePath());
                                break;
                            }
                        } else if (viewBean.getType() == 1 || viewBean.getType() == 4) {
                            if (entity.url.equals(viewBean.getImage_url())) {
                                viewBean.setLocalFilePath(entity.file.getAbsolutePath());
                                break;
                            }
                        }
                    }
                    //替换画笔图
                    if (viewBean.getType() == 2) {
                        // Each brush URL of a type 2 view maps to its downloaded file, in order.
                        // URLs with no download are dropped, so 3 URLs with 2 matches give a list
                        // of 2 paths.
                        List<String> brushs = viewBean.getBrushPics() == null ? new ArrayList<>() : viewBean.getBrushPics();
                        List<String> newImgs = new ArrayList<>();
                        for (String img : brushs) {
                            for (DownloadEntity entity : downloadEntities) {
                                if (entity.url.equals(img)) {
                                    newImgs.add(entity.file.getAbsolutePath());
                                    break;
                                }
                            }
                        }
                        viewBean.setLocalBrushPics(newImgs);
                    }
                }
                // Image views of types 1 and 4 whose file lies under a path containing "/cache"
                // are copied into the draft directory. A single failed copy aborts before the JSON
                // is rewritten.
                for (ConfigBean.ContentBean.ViewsBean viewsBean : content.getViews()) {
                    if ((viewsBean.getType() == 1 || viewsBean.getType() == 4) && !TextUtils.isEmpty(viewsBean.getLocalFilePath()) && viewsBean.getLocalFilePath().contains("/cache")) {
                        // Double slashes are collapsed first, so ".../cache//a.png" becomes
                        // ".../cache/a.png" and is copied to dir + "/a.png".
                        String p = viewsBean.getLocalFilePath().replace("//", "/");
                        String toFilePath = dir + "/" + StorageUtils.getFileNameFromPath(p);
                        if (!StorageUtils.copyFile(p, toFilePath)) {
                            SdkManager.getInstance().dismiss();
                            ToastUtils.show("草稿箱数据异常");
                            clearTemplateCache();
                            return;
                        }
                        viewsBean.setLocalFilePath(toFilePath);
                    }
                }
            }
            //转换草稿箱数据为可编辑模板
            String newContent = new Gson().toJson(config);
            String oldContentPath = draftItem.getJson();
            String configFile = StorageUtils.getFileNameFromPath(oldContentPath);
            // A name such as "config.json" becomes dir + "/dconfig.json", while a name that
            // already starts with "d" is kept. The file always goes into the draft directory.
            String newContentPath = dir + "/" + (configFile.startsWith("d") ? configFile : "d" + configFile);
            //写入新的数据
            boolean written = StorageUtils.writeStringToPath(newContent, newContentPath);
            // The old JSON is deleted only after the new one was written and only if the paths
            // differ. Re-editing a "d" draft in place therefore keeps its only JSON.
            if (written && !new File(newContentPath).equals(new File(oldContentPath))) {
                com.blankj.utilcode.util.FileUtils.delete(oldContentPath);
            }


            //========================拷贝到临时目录===================
            //目录拷贝
            String targetTempDir = StorageUtils.getSubDir("/temp");
            //json存放路径
            String tempJsonPath = StorageUtils.getSubDir("/temp") + "/temp.json";

            //拷贝
            boolean copied = StorageUtils.copyDirContents(draftItem.getDir(), targetTempDir);
            // Each occurrence of the draft directory path in the JSON is swapped for the temp
            // directory. This makes the editor read the copied files, not the draft's own.
            String tempContent = newContent.replace(dir, targetTempDir);

            // Deletes the file in the temp directory that has the same name as the draft's
            // thumbnail path.
            if (draftItem.getThumbnail() != null) {
                com.blankj.utilcode.util.FileUtils.delete(targetTempDir + "/" + StorageUtils.getFileNameFromPath(draftItem.getThumbnail()));
            }
            boolean tempWritten = StorageUtils.writeStringToPath(tempContent, tempJsonPath);

            // The editor opens only if the new draft JSON, the directory copy and the temp JSON
            // all succeeded. Otherwise the user sees an error and the cache is cleared.
            if (written && copied && tempWritten) {
                openEditor(tempJsonPath);
                // openEditor calls finish(), which only schedules teardown, so this call and the
                // dismiss below still run.
                markTemplateCopied();
            } else {
                ToastUtils.show("草稿箱数据异常");
                clearTemplateCache();
            }
            // Runs on both branches, closing the dialog opened by the edit click.
            SdkManager.getInstance().dismiss();
        });
    }

    /**
     * Passes the temp JSON path, the original draft directory and edit type 4 to EditActivity,
     * then closes this screen.
     */
    private void openEditor(String configJsonPath) {
        Bundle bundle = new Bundle();
        bundle.putString("JSON_PATH", configJsonPath);
        bundle.putString("DRAFT_DIR", draftItem.getDir());
        bundle.putInt("EDIT_TYPE", 4);
        navigateTo(EditActivity.class, bundle);
        finish();
    }

    @OnClick({R2.id.iv_back, R2.id.tv_delete, R2.id.tv_edit})
    public void onViewClicked(View view) {
        ClickUtils.handleClick(view);
        SoundPlayer.getInstance().playClickSound();
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_delete) {
            // Deletes the whole draft directory. The screen closes only on success, so after a
            // failure the user stays and can try again.
            boolean result = com.blankj.utilcode.util.FileUtils.delete(draftItem.getDir());
            ToastUtils.show("删除" + (result ? "成功" : "失败"));
            if (result) {
                finish();
            }
        } else if (view.getId() == R.id.tv_edit) {
            String json = draftItem.getJson();
            // The dialog cannot be cancelled and stays until the download observer dismisses it.
            SdkManager.getInstance().showLoading(this, "加载中...").setCancelable(false).setCanceledOnTouchOutside(false);
            //先把json转对象，处理字体格式问题
            String str = FileUtils.readText(json);
            config = new Gson().fromJson(str, ConfigBean.class);
            ConfigBean.ContentBean content = config.getContent();
            if (content.getViews() != null && content.getViews().size() > 0) {
                for (ConfigBean.ContentBean.ViewsBean viewsBean : content.getViews()) {
                    // For text views, the font name loses its extension and takes the extension of
                    // the file name in text_url instead.
                    if (viewsBean.getType() == 0) {
                        String fontName = StorageUtils.stripExtension(viewsBean.getText_font());
                        String extName = StorageUtils.getFileExtension(StorageUtils.getFileNameFromPath(viewsBean.getText_url()));
                        viewsBean.setText_font(fontName + extName);
                    }
                }
            }
            // A thumbnail whose name lacks the "t_" prefix is renamed into the JSON's directory
            // with it, so "cover.png" becomes "t_cover.png". A draft without a thumbnail has none to rename.
            if (draftItem.getThumbnail() != null && !StorageUtils.getFileNameFromPath(draftItem.getThumbnail()).startsWith("t_")) {
                File thumpFile = new File(draftItem.getThumbnail());
                thumpFile.renameTo(new File(new File(json).getParent() + "/t_" + StorageUtils.getFileNameFromPath(draftItem.getThumbnail())));
            }

            //下载资源
            String parentDir = new File(json).getParent();
            // The download target is the JSON's directory relative to the storage root. With root
            // "/r" and parent "/r/drafts/1", "/drafts/1" is passed.
            if (parentDir != null) {
                templateViewModel.downloadContentResources(config.getContent(), parentDir.replace(StorageUtils.getRootDir(), ""));
            }
        }
    }
}
