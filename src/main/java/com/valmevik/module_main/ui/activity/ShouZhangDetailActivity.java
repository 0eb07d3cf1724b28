/*
 * Shows one saved page described by a ShouZhangBean taken from the launching Intent, and offers
 * back, share, edit and delete actions. initViews loads the page's images asynchronously with
 * Glide into imageLayout and keeps a running total of their heights scaled to contentWidth;
 * sharing captures imageLayout at that size into shareBitmap and hands it to a ShareDialog.
 * Editing is a chain across three view models: userShouZhangModel downloads the page JSON, which
 * is parsed, version-checked and passed to templateViewModel to fetch resources. The resource list
 * then has its local paths rewritten, the cache directory is copied to "/temp", temp.json is
 * written and EditActivity opens. A loading dialog stays up for the whole chain, and each failure
 * branch dismisses it with a toast.
 */
package com.valmevik.module_main.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;

import butterknife.BindView;
import butterknife.OnClick;

import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.Glide;
import com.orhanobut.hawk.Hawk;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;

import app.util.DateUtils;
import app.util.ClickUtils;
import app.util.ShareUtils;
import app.util.TaskExecutor;
import app.util.ToastUtils;
import app.support.SoundPlayer;
import app.support.StorageUtils;
import app.support.ApiServiceFactory;
import app.support.Logger2;
import com.app.main.util.FileUtils;
import app.storage.ObsConfig;
import app.dialog3.ShareDialog;
import app.dialog3.OptionWithNoteDialog;
import app.download.DownloadEntity;
import app.event.ActionMessage;
import app.common.util.SdkManager;

import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.ShouZhangBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.viewmodel.ShouZhangViewModel;
import com.valmevik.module_main.viewmodel.TemplateViewModel;
import com.valmevik.module_main.viewmodel.UserShouZhangModel;
import com.valmevik.module_main.widget.ShouZhangDetailLayout;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ShouZhangDetailActivity extends BaseActivity {

    @BindView(R.id.iv_back)
    public ImageView ivBack;
    @BindView(R.id.tv_share)
    public TextView tvShare;
    @BindView(R.id.tv_edit)
    public TextView tvEdit;
    @BindView(R.id.tv_delete)
    public TextView tvDelete;
    @BindView(R.id.tv_book_title)
    public TextView tvBookTitle;
    @BindView(R.id.tv_title)
    public TextView tvTitle;
    @BindView(R.id.tv_time)
    public TextView tvTime;
    @BindView(R.id.image_layout)
    public ShouZhangDetailLayout imageLayout;

    public ShouZhangViewModel shouZhangViewModel;
    public TemplateViewModel templateViewModel;
    public UserShouZhangModel userShouZhangModel;

    /**
     * Absolute path of the downloaded page JSON, assigned when the getUserJson observer receives a
     * file.
     */
    public String jsonPath;
    /**
     * Only one capture is held at a time: it is recycled before each new capture and again in
     * onDestroy.
     */
    public Bitmap shareBitmap;
    /**
     * Sum of every loaded image's height scaled to contentWidth; it stays 0 until the first Glide
     * callback runs, and sharing is refused while it is 0.
     */
    public int contentHeight;
    public int contentWidth;
    public ShareDialog shareDialog;//分享弹窗
    /**
     * Highest page JSON version this install accepts, compared with the downloaded page's
     * json_version before editing.
     */
    public int jsonVersion;

    public ShouZhangBean shouZhangBean;
    public ConfigBean configBean;
    public String bookName;
    /**
     * Set by the edit click before downJson is called, and read later by both download observers
     * to locate the cached files; it must be set before those results arrive.
     */
    public String userCachePath;
    public boolean loaded;
    public UMShareListener shareListener;



    @Override
    public int getLayoutId() {
        return R.layout.main_activity_shouzhang_detail;
    }

    @Override
    public void initViews() {
        ImmersionBar.with(this).statusBarView(R.id.top_view).init();
        // Hawk holds the value as a string, so it is parsed here; when nothing is stored, the
        // default "1" gives 1.
        jsonVersion = Integer.parseInt(Hawk.get("jsonVersion", "1"));
        //获取传递的数据
        try {
            Intent intent = getIntent();
            // If the extra is missing or the cast fails, shouZhangBean stays null and the whole
            // display block below is skipped, but view models and the share listener are still set
            // up.
            shouZhangBean = (ShouZhangBean) intent.getSerializableExtra("shouzhangbean");
            bookName = intent.getStringExtra("bookName");
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (shouZhangBean != null) {
            configBean = new ConfigBean();
            configBean.setId(Integer.parseInt(shouZhangBean.getId()));
            configBean.setTitle(shouZhangBean.getTitle());
            configBean.setThumbnail(shouZhangBean.getThumbnail());

            tvBookTitle.setText(bookName);

            // Every image is laid out at this width; for example, a 1080 px screen at density 3
            // gives 1080 - 60 = 1020 px.
            contentWidth = QMUIDisplayHelper.getScreenWidth(activity) - QMUIDisplayHelper.dp2px(activity, 20);

            // A page with a non-empty thumblist gets one ImageView per URL, in list order;
            // otherwise only the single thumbnail is shown.
            if (shouZhangBean.getThumblist() != null && shouZhangBean.getThumblist().size() > 0) {
                for (String url : shouZhangBean.getThumblist()) {
                    final ImageView imageView = new ImageView(this);
                    // The bitmap arrives after initViews returns, so contentHeight keeps growing
                    // as each image finishes loading.
                    Glide.with(activity)
                            .asBitmap()
                            .load(ApiServiceFactory.createApiService(url))
                            .into(new SimpleTarget<Bitmap>() {
                                @Override
                                public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                    imageView.setImageBitmap(resource);
                                    // Scales the image to contentWidth. With contentWidth 1020 and
                                    // a 510×800 bitmap, per is 2.0 and 1600 is added; the compound
                                    // += truncates the float result to int.
                                    float per = 1.0f * contentWidth / resource.getWidth();
                                    contentHeight += (resource.getHeight() * per);
                                }
                            });
                    // adjustViewBounds with a WRAP_CONTENT height lets each view's height follow
                    // its bitmap's aspect ratio at the fixed width.
                    imageView.setAdjustViewBounds(true);
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                    imageLayout.addView(imageView, params);
                }
            } else {
                final ImageView imageView = new ImageView(this);
                Glide.with(activity)
                        .asBitmap()
                        .load(ApiServiceFactory.createApiService(shouZhangBean.getThumbnail()))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable com.bumptech.glide.request.transition.Transition<? super Bitmap> transition) {
                                imageView.setImageBitmap(resource);
                                float per = 1.0f * contentWidth / resource.getWidth();
                                contentHeight += (resource.getHeight() * per);
                            }
                        });
                imageView.setAdjustViewBounds(true);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(contentWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
                imageLayout.addView(imageView, params);
            }

            tvTitle.setText(shouZhangBean.getTitle());

            // diary_time must match the "yyyy-MM-dd HH:mm:ss" pattern; it is shown as the date
            // part followed by the label DateUtils gives for that day.
            long diaryTime = DateUtils.toMillis(shouZhangBean.getDiary_time(),"yyyy-MM-dd HH:mm:ss");
            String time = DateUtils.format(diaryTime,"yyyy-MM-dd")+" "+DateUtils.getDayLabel(diaryTime);
            tvTime.setText(time);
        }
        initViewModels();

        // Only onResult closes the share dialog; after an error or cancel the dialog stays open so
        // the user can try another target.
        shareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {
            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastUtils.show("分享成功");
                if (shareDialog != null && shareDialog.isShowing())
                    shareDialog.dismiss();
            }

            @Override
            public void onError(SHARE_MEDIA share_media, Throwable throwable) {
                ToastUtils.show("分享失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media) {
                ToastUtils.show("取消分享");
            }
        };
    }


    @OnClick({R.id.iv_back, R.id.tv_share, R.id.tv_edit, R.id.tv_delete})
    public void onViewClicked(View view) {
        //重复点击时间限制
        ClickUtils.preventRepeatedClick(view, 500);
        // The click sound plays for every tap before the branch for the tapped view is chosen.
        SoundPlayer.getInstance().playClickSound();
        if (view.getId() == R.id.iv_back) {
            finish();
        } else if (view.getId() == R.id.tv_share) {
            // With no image views added there is nothing to capture, so the tap is ignored without
            // a message.
            if (imageLayout.getChildCount() <= 0) {
                return;
            }
            if (shareBitmap != null && !shareBitmap.isRecycled()) {
                shareBitmap.recycle();
                shareBitmap = null;
            }
            // A height of 0 means no image has loaded yet. If only some images have loaded, the
            // capture below covers just their summed height.
            if (contentHeight <= 0) {
                ToastUtils.show("内容未加载完成");
                return;
            }
            // Every share tap builds a new dialog around the new bitmap; each share target first
            // checks that its app is installed and shows a toast instead when it is not.
            shareBitmap = imageLayout.captureBitmap(contentWidth, contentHeight);
            shareDialog = new ShareDialog().attachContext(this).setListener(new ShareDialog.OnShareActionListener() {
                @Override
                public void onWechatShare() {
                    if (!UMShareAPI.get(ShouZhangDetailActivity.this).isInstall(ShouZhangDetailActivity.this, SHARE_MEDIA.WEIXIN)) {
                        ToastUtils.show("还木有安装微信哟～");
                        return;
                    }
                    ShareUtils.shareBitmap(ShouZhangDetailActivity.this, ShareUtils.SHARE_WEIXIN, shareBitmap, shareListener);
                }

                @Override
                public void onCircleShare() {
                    if (!UMShareAPI.get(ShouZhangDetailActivity.this).isInstall(ShouZhangDetailActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                        ToastUtils.show("还木有安装微信哟～");
                        return;
                    }
                    ShareUtils.shareBitmap(ShouZhangDetailActivity.this, ShareUtils.SHARE_WEIXIN_CIRCLE, shareBitmap, shareListener);
                }

                @Override
                public void onQqZoneShare() {
                    if (!UMShareAPI.get(ShouZhangDetailActivity.this).isInstall(ShouZhangDetailActivity.this, SHARE_MEDIA.QZONE)) {
                        ToastUtils.show("还木有安装QQ哟～");
                        return;
                    }
                    ShareUtils.shareBitmap(ShouZhangDetailActivity.this, ShareUtils.SHARE_QZONE, shareBitmap, shareListener);
                }

                @Override
                public void onQqShare() {
                    if (!UMShareAPI.get(ShouZhangDetailActivity.this).isInstall(ShouZhangDetailActivity.this, SHARE_MEDIA.QQ)) {
                        ToastUtils.show("还木有安装QQ哟～");
                        return;
                    }
                    ShareUtils.shareBitmap(ShouZhangDetailActivity.this, ShareUtils.SHARE_QQ, shareBitmap, shareListener);
                }

                @Override
                public void onSaveImage() {
                    // Saving runs on TaskExecutor's thread, and the confirmation toast is posted
                    // back to the UI thread.
                    TaskExecutor.getInstance().execute(() -> {
                        StorageUtils.saveImage(ShouZhangDetailActivity.this, shareBitmap);
                        runOnUiThread(() -> ToastUtils.show("已保存到相册"));
                    });
                }
            });
            shareDialog.disableCancel(true);
            shareDialog.setCanceledOnTouchOutside(true);
            shareDialog.show();

        } else if (view.getId() == R.id.tv_edit) {
            //多图手账暂不支持编辑
            if(shouZhangBean.getThumblist()!=null&&shouZhangBean.getThumblist().size()>0){
                // Multi-image pages stop here, before any loading dialog is shown.
                ToastUtils.show("编辑功能尚未完善");
                return;
            }
            // Shows a loading state. Every outcome in the observers below calls dismiss.
            SdkManager.getInstance().showLoading(ShouZhangDetailActivity.this, "加载手账...").setCancelable(false).setCanceledOnTouchOutside(false);
            String url = shouZhangBean.getContent();

            UserBean userBean = ObsConfig.getUserBean();

            String fileName = StorageUtils.getFileName(url);
            // Cuts the URL from the user id path segment onward and drops "/fileName". For example,
            // ".../u/7/a/p.json" with id "7" and file name "p.json" gives "7/a", so userCachePath
            // is "/userCache/7/a". If the id segment is missing from the URL, editing stops here.
            int idIndex = url.indexOf("/" + userBean.getId() + "/") + 1;
            // A URL that starts with the id segment itself also yields 0 and is accepted. For
            // example, with id "7", the URL "7/a/p.json" passes and filePath becomes "7/a".
            if (idIndex == 0 && !url.startsWith(userBean.getId() + "/")) {
                SdkManager.getInstance().dismiss();
                ToastUtils.show("手帐信息获取失败");
                return;
            }
            String filePath = url.substring(idIndex);
            // Every occurrence of "/" + fileName is removed, leaving only the directory part.
            filePath = filePath.replace("/" + fileName, "");
            userCachePath = "/userCache/" + filePath;
            // The result is delivered to the getUserJson observer set up in initViewModels, which
            // continues the edit chain.
            userShouZhangModel.downJson(url,userCachePath,fileName,true);
        } else if (view.getId() == R.id.tv_delete) {
            // Deleting happens only after the user confirms; the result arrives through the
            // sectionResult observer.
            new OptionWithNoteDialog().attach(ShouZhangDetailActivity.this)
                    .setTitle("提示")
                    .setContent("删除手帐无法找回哦，确定要删除吗？")
                    .setCancelText("不删了")
                    .setConfirmText("是的")
                    .setListener(new OptionWithNoteDialog.OptionWithNoteListener() {
                        @Override
                        public void onConfirm() {
                            SdkManager.getInstance().showLoading(ShouZhangDetailActivity.this, "正在删除...");
                            shouZhangViewModel.deleteSection(shouZhangBean.getId());

                        }

                        @Override
                        public void onCancel() {
                        }
                    }).show();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //释放加载对话框
        SdkManager.getInstance().dismiss();
        //回收图片资源
        if (shareBitmap != null && !shareBitmap.isRecycled()) {
            shareBitmap.recycle();
        }
    }

    private void initViewModels() {
        // ViewModelProvider(this) scopes each model to this activity, and every observer below is
        // tied to its lifecycle.
        shouZhangViewModel = new ViewModelProvider(this).get(ShouZhangViewModel.class);
        templateViewModel = new ViewModelProvider(this).get(TemplateViewModel.class);
        userShouZhangModel = new ViewModelProvider(this).get(UserShouZhangModel.class);
        shouZhangViewModel.sectionResult.observe(this, new Observer<EmptyBean>() {
            // Runs when the delete succeeds: it closes the loading dialog, posts a PAGES_CHANGED
            // ActionMessage on the default EventBus and closes this screen.
            @Override
            public void onChanged(EmptyBean emptyBean) {
                SdkManager.getInstance().dismiss();
                ToastUtils.show("删除成功");
                org.greenrobot.eventbus.EventBus.getDefault().post(new ActionMessage(ActionMessage.PAGES_CHANGED, ""));
                finish();

            }
        });

        //下载输入的json文件
        userShouZhangModel.getUserJson().observe(this, new Observer<File>() {
            // A null file means the JSON download failed.
            @Override
            public void onChanged(File file) {
                //下载完成
                if (file != null) {
                    try {
                        jsonPath = file.getAbsolutePath();
                        String json = FileUtils.readText(jsonPath);
                        com.google.gson.Gson gson = new com.google.gson.Gson();
                        // Malformed JSON makes Gson throw, which is handled by the catch below.
                        ConfigBean.ContentBean contentBean = gson.fromJson(json, ConfigBean.ContentBean.class);

                        if(contentBean.getViews()!=null&&contentBean.getViews().size()>0){
                            for(ConfigBean.ContentBean.ViewsBean viewsBean:contentBean.getViews()){
                                // Text views (type 0) get text_font rewritten to the local font
                                // directory plus the text_url file name without its extension; for
                                // example, ".../abc.ttf" becomes fontDir + "abc".
                                if(viewsBean.getType()==0){
                                    viewsBean.setText_font(StorageUtils.getFontDir(viewsBean.getText_font()) + StorageUtils.removeExtension(StorageUtils.getFileName(viewsBean.getText_url())));
                                    Logger2.logError(viewsBean.getText_font());
                                }
                            }
                        }
                        configBean.setContent(contentBean);


                        // There are two version gates: the stored jsonVersion and a fixed 1. With
                        // a stored value of 2 and a page at version 2, the first check passes and
                        // the second stops editing.
                        if(jsonVersion<contentBean.getJson_version()){
                            ToastUtils.show("编辑功能尚未完善");
                            SdkManager.getInstance().dismiss();
                            return;
                        }
                        int myJsonVersion = 1;
                        if(myJsonVersion<contentBean.getJson_version()){
                            ToastUtils.show("请升级到最新版本");
                            SdkManager.getInstance().dismiss();
                            return;
                        }
                        //缓存文件加载完毕,开始加载字体
                        SdkManager.getInstance().setMessage("字体加载中");
                        //请求字体资源
                        templateViewModel.downloadTemplateResources(configBean, userCachePath,false);

                    } catch (Exception e) {
                        // Any failure while reading, parsing or rewriting ends the chain and
                        // closes the loading dialog.
                        SdkManager.getInstance().dismiss();
                        ToastUtils.show("手帐信息获取失败");
                        e.printStackTrace();
                    }

                } else {
                    SdkManager.getInstance().dismiss();
                    ToastUtils.show("手账信息下载失败");
                }

            }
        });

        //加载提示文字
        templateViewModel.messageLiveData.observe(this, s -> SdkManager.getInstance().setMessage(s));
        //字体和一些图片下载完毕
        templateViewModel.imageListLiveData.observe(this, list -> {
            //下载完毕
            if (list != null) {
                // Resources were downloaded under userCachePath and are copied to "/temp" below.
                // For that reason the background, image and brush paths swap the source prefix for
                // the target one; for example, "/x/userCache/7/a/bg.png" becomes "/x/temp/bg.png".
                String sourcePath = StorageUtils.getSubDir(userCachePath);
                String targetPath = StorageUtils.getSubDir("/temp");
                String tempJsonPath = targetPath + "/temp.json";

                ConfigBean.ContentBean contentBean = configBean.getContent();
                //模板背景图
                if (!TextUtils.isEmpty(contentBean.getImage_url())) {
                    for (DownloadEntity entity : list) {
                        // The first entity whose URL matches wins.
                        if (entity.url.equals(contentBean.getImage_url())) {
                            contentBean.setLocalFilePath(entity.file.getAbsolutePath().replace(sourcePath, targetPath));
                            break;
                        }
                    }
                }
                //图层
                if (contentBean.getBgViews() != null && contentBean.getBgViews().size() > 0) {
                    for (ConfigBean.ContentBean.ViewsBean viewsBean : contentBean.getBgViews()) {
                        for (DownloadEntity entity : list) {
                            if (entity.url.equals(viewsBean.getImage_url())) {
                                // Layer images keep their path under the cache directory and get
                                // no prefix swap.
                                viewsBean.setLocalFilePath(entity.file.getAbsolutePath());
                                break;
                            }
                        }
                    }
                }
                //文字和图片
                if (contentBean.getViews() != null) {
                    for (ConfigBean.ContentBean.ViewsBean viewsBean : contentBean.getViews()) {
                        for (DownloadEntity entity : list) {
                            // continue moves to the next entity until one matches, and break stops
                            // after the first match. For types other than 0, 1 and 4 neither
                            // branch runs, so break fires on the first entity without setting a
                            // path.
                            if (viewsBean.getType() == 0) {
                                if (entity.url.equals(viewsBean.getText_url())) {
                                    viewsBean.setLocalFilePath(entity.file.getAbsolutePath());
                                } else {
                                    continue;
                                }
                            } else if (viewsBean.getType() == 1 || viewsBean.getType() == 4) {
                                if (entity.url.equals(viewsBean.getImage_url())) {
                                    viewsBean.setLocalFilePath(entity.file.getAbsolutePath().replace(sourcePath, targetPath));
                                } else {
                                    continue;
                                }
                            }
                            break;
                        }
                        //mini diy小涂鸦
                        if (viewsBean.getType() == 2) {
                            // Brush pictures are mapped in order. A URL with no downloaded entity
                            // is dropped, so the local list can be shorter than brushPics.
                            List<String> brushPics;
                            if (viewsBean.getBrushPics() == null) {
                                brushPics = new ArrayList<>();
                            } else {
                                brushPics = viewsBean.getBrushPics();
                            }

                            List<String> localBrushPics = new ArrayList<>();
                            for (String url : brushPics) {
                                for (DownloadEntity entity : list) {
                                    if (entity.url.equals(url)) {
                                        localBrushPics.add(entity.file.getAbsolutePath().replace(sourcePath, targetPath));
                                        break;
                                    }
                                }
                            }
                            viewsBean.setLocalBrushPics(localBrushPics);
                        }
                    }
                }
                // Serializes the whole configBean, including the rewritten local paths, as the
                // content of temp.json.
                String text = new com.google.gson.Gson().toJson(configBean);
                // The copy and the write both run every time, and both must succeed before the
                // editor opens.
                boolean copyFinish = StorageUtils.copyDirContents(sourcePath, targetPath);
                boolean writeFinish = StorageUtils.writeStringToPath(text, tempJsonPath);
                //json写入成功并且文件拷贝成功
                if (writeFinish && copyFinish) {
                    Bundle bundle = new Bundle();
                    bundle.putString("id", shouZhangBean.getId());
                    bundle.putString("JSON_PATH", tempJsonPath);
                    // EDIT_TYPE 2 and OLD_BEAN tell EditActivity it is editing this existing page.
                    // This screen finishes right after navigating.
                    bundle.putInt("EDIT_TYPE", 2);
                    bundle.putSerializable("OLD_BEAN", shouZhangBean);
                    navigateTo(EditActivity.class, bundle);
                    markTemplateCopied();
                    //完成退出
                    ShouZhangDetailActivity.this.finish();
                } else {
                    clearTemplateCache();
                    ToastUtils.show("资源下载失败,请重试");
                }
                // The loading dialog is closed in both the success and the failure branch.
                SdkManager.getInstance().dismiss();
            } else {
                SdkManager.getInstance().dismiss();
                ToastUtils.show("资源下载失败,请重试");
            }
        });
    }

}
