/*
 * Runs the home screen: a profile header, a horizontal pager of notebooks, an animated lamb that
 * shows rotating note bubbles, and entry points to settings, login, account binding, sharing and
 * the editor. Login state and one-time flags live in Hawk, chiefly "user_is_login", which every
 * gated action reads again at the moment it runs. Network work goes through five ViewModels
 * created in initViewModels, and their LiveData observers update whichever dialog field is open at
 * that moment. EventBus messages from other screens trigger book reloads, cover selection and a
 * share dialog after publishing. initViews sets everything up in a fixed order that the handlers
 * rely on.
 */
package com.valmevik.module_main.ui.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProvider;
import androidx.viewpager.widget.ViewPager;

import butterknife.BindView;
import butterknife.OnClick;

import com.yanzhenjie.durban.Durban;

import app.download.DownloadEntity;
import app.network.ResultEvent;
import app.support.ApiServiceFactory;
import app.support.AppInfoUtils;
import app.support.SoundPlayer;
import app.support.StorageUtils;
import app.util.ActivityStack;
import app.util.ClickUtils;
import app.util.EventUtils;
import app.util.NetworkUtils;
import app.util.PermissionUtils;
import app.util.ResourceUtils;
import app.util.ShareUtils;
import app.util.ToastUtils;
import app.dialog.CustomDialog;
import app.event.ActionMessage;
import app.event.EventMessage;
import app.event.OpMessage;
import com.app.main.util.FileUtils;
import app.dialog3.ActivityDialog;
import app.dialog3.AppUpdateDialog;
import app.dialog3.BindAccountDialog;
import app.dialog3.BindPhoneDialog;
import app.dialog3.BookSettingDialog;
import app.dialog3.BottomPanelDialog;
import app.dialog3.FeedbackDialog;
import app.dialog3.GuideDialog;
import app.dialog3.LoginByPhoneDialog;
import app.dialog3.LoginDialog;
import app.dialog3.MarkDialog;
import app.dialog3.NewBookDialog;
import app.dialog3.NewMaterialDialog;
import app.dialog3.OptionDialog;
import app.dialog3.OptionWithNoteDialog;
import app.dialog3.PersonalInfoDialog;
import app.dialog3.SettingDialog;
import app.dialog3.ShareDialog3;
import app.dialog3.UploadSuccessDialog;
import app.common.util.AnimationUtils2;
import app.common.util.H5Router;
import app.common.util.SdkManager;

import com.airbnb.lottie.LottieAnimationView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.transition.Transition;
import com.google.gson.Gson;
import com.gyf.immersionbar.ImmersionBar;
import com.valmevik.library_common.widget.CustomTextView;
import com.valmevik.module_common.base.BaseActivity;
import com.valmevik.module_common.bean.AppNoteBean;
import com.valmevik.module_common.bean.AppVersionBean;
import com.valmevik.module_main.R;
import com.valmevik.module_main.bean.ActivityBean;
import com.valmevik.module_main.bean.EmptyBean;
import com.valmevik.module_main.bean.LoginBean;
import com.valmevik.module_main.bean.NewMaterialBean;
import com.valmevik.module_main.bean.ShouZhangBookBean;
import com.valmevik.module_main.bean.ShouZhangBookListBean;
import com.valmevik.module_main.bean.UserBean;
import com.valmevik.module_main.bean.VerificationBean;
import com.valmevik.module_main.bean.edit.ConfigBean;
import com.valmevik.module_main.ui.adapter.ShouZhangBookViewpagerAdapter;
import com.valmevik.module_main.viewmodel.CommonViewModel;
import com.valmevik.module_main.viewmodel.LoginViewModel;
import com.valmevik.module_main.viewmodel.ShouZhangBookViewModel;
import com.valmevik.module_main.viewmodel.TemplateViewModel;
import com.valmevik.module_main.viewmodel.UserViewModel;
import com.orhanobut.hawk.Hawk;
import com.qmuiteam.qmui.util.QMUIDisplayHelper;
import com.qmuiteam.qmui.widget.QMUIRadiusImageView;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareConfig;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.yanzhenjie.album.Action;
import com.yanzhenjie.album.Album;
import com.yanzhenjie.album.AlbumFile;
import com.yanzhenjie.durban.Controller;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import top.zibin.luban.Luban;
import top.zibin.luban.OnCompressListener;

/**
 * 主页
 */
public class MainActivity extends BaseActivity {

    @BindView(R.id.iv_head_image)
    public QMUIRadiusImageView ivHeadImage;
    @BindView(R.id.tv_nickname)
    public TextView tvNickname;
    @BindView(R.id.tv_sign)
    public TextView tvSign;
    @BindView(R.id.viewpager)
    public ViewPager viewpager;
    @BindView(R.id.iv_settings)
    public ImageView ivSettings;
    @BindView(R.id.rl_head_image)
    public RelativeLayout rlHeadImage;
    @BindView(R.id.iv_edit)
    public ImageView ivEdit;
    @BindView(R.id.ll_user_info)
    public LinearLayout llUserInfo;
    @BindView(R.id.ll_top)
    public LinearLayout llTop;
    @BindView(R.id.top_view)
    public View topView;
    @BindView(R.id.iv_star01)
    public ImageView ivStar01;
    @BindView(R.id.iv_star02)
    public ImageView ivStar02;
    @BindView(R.id.iv_star03)
    public ImageView ivStar03;
    @BindView(R.id.iv_star04)
    public ImageView ivStar04;
    @BindView(R.id.lav_lamb)
    public LottieAnimationView lavLamb;
    /**
     * This container is shown or hidden only through setTopNoteVisible, which also moves the
     * pager's margins so the note does not overlap it.
     */
    @BindView(R.id.ll_top_note_container)
    public LinearLayout llTopNoteContainer;
    @BindView(R.id.tv_top_note)
    public TextView tvTopNote;
    /**
     * The text of this button also records which action it stands for. onViewClicked compares the
     * text with the login and bind string resources that updateUserInfo writes here. Any other
     * text makes a click do nothing beyond the click sound and recordClick.
     */
    @BindView(R.id.tv_top_note_btn)
    public TextView tvTopNoteBtn;

    /**
     * The adapter is built in initViews with bookList passed in. bookList is then only cleared and
     * refilled, never replaced, and each change is followed by notifyDataSetChanged so the pager
     * picks up the new contents.
     */
    private ShouZhangBookViewpagerAdapter viewpagerAdapter;
    // 用户手账本列表数据的临时存储
    private List<ShouZhangBookBean> bookList;
    /**
     * Dialogs are kept in fields so LiveData observers and EventBus handlers can reach the
     * instance that is open. Each flow builds a fresh instance and overwrites the field, and most
     * observers check for null and isShowing before calling into one.
     */
    private BookSettingDialog editBookDialog;
    private NewBookDialog bookCreateDialog;
    private SettingDialog settingDialog;
    private AppUpdateDialog updateDialog;
    private FeedbackDialog tipDialog;
    private MarkDialog markDialog;
    private PersonalInfoDialog avatarPickDialog;
    private UploadSuccessDialog shareMenuDialog;
    private LoginDialog loginDialog;
    private ActivityDialog activityDialog;
    private NewMaterialDialog materialDialog;
    private BindAccountDialog bindAccountDialog;
    private BindPhoneDialog bindPhoneDialog;
    private OptionWithNoteDialog confirmDialog;
    private LoginByPhoneDialog phoneLoginDialog;

    /**
     * config and jsonPath carry a draft from the confirm button in checkUnfinishedDraft to the
     * imageListLiveData observer, which runs after the resource download finishes. The observer
     * mutates config in place, then points jsonPath at the rewritten temp.json file.
     */
    private ConfigBean config;
    private String jsonPath = null;
    /**
     * initViews uses these ratios to size the layout. topHeightRatio scales the screen width into
     * the height reserved for the top area; for a width of 1080 px that is (int)(1080 ×
     * 0.18133333) = 195 px. viewpagerHeightRatio scales the content width into the largest height
     * the pager may take.
     */
    private float topHeightRatio = 0.18133333F;
    private float viewpagerHeightRatio = 1.3395349F;
    private boolean lambClicked = false;
    /**
     * initViews fills this once, either from the "app_note" bean in Hawk or from three string
     * resources. showNoteBubble then walks through it in order using noteIndex.
     */
    private ArrayList<AppNoteBean.DataBean> noteList = new ArrayList<>();
    /**
     * Holds every bubble popup ever shown. showNoteBubble and onDestroy both walk this list and
     * dismiss any popup that is still showing, so no popup stays attached after it is replaced or
     * after the activity is destroyed.
     */
    private List<PopupWindow> notePopups;
    /**
     * The note behind the newest bubble. Its click listener reads this field when tapped, and only
     * the newest bubble stays visible because older ones are dismissed first.
     */
    private AppNoteBean.DataBean currentNote;
    /**
     * Index of the next note to show. It advances only after a bubble is actually shown, and
     * resets to 0 once it runs past the end of noteList.
     */
    private int noteIndex = 0;

    /**
     * These sizes are computed once in initViews from the screen size. viewpagerHeight is also
     * handed to the adapter so its pages match the pager.
     */
    private int viewpagerHeight;
    private int contentWidth;
    private int viewpagerMaxHeight;

    /**
     * The share, login and bind callbacks are created near the end of initViews, and every sharing
     * or platform-auth call in this class passes one of them.
     */
    private UMShareListener mShareListener;
    private UMAuthListener mLoginListener;
    private UMAuthListener mBindListener;


    /**
     * The ViewModels are scoped to this activity through ViewModelProvider(this), so they outlive
     * configuration changes. Their LiveData is observed with this activity as the lifecycle owner.
     */
    private UserViewModel userViewModel;
    private LoginViewModel loginViewModel;
    private ShouZhangBookViewModel shouZhangBookViewModel;
    private TemplateViewModel templateViewModel;
    private CommonViewModel commonViewModel;


    @Override
    public int getLayoutId() {
        return R.layout.main_activity_main;
    }

    /**
     * Handles two kinds of result. The social SDK gets every result so its login, bind and share
     * callbacks can fire. Request code 200 is the avatar crop started in onViewClicked, and its
     * result is compressed and then uploaded.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // This runs before the crop check and for every request code; without it the
        // UMAuthListener and UMShareListener callbacks would not be delivered.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

        // 200 is the requestCode passed to Durban in the avatar flow. A cancelled crop, or a
        // result without data, is ignored silently.
        if (requestCode == 200 && resultCode == RESULT_OK && data != null) {
            ArrayList<String> paths = Durban.parseResult(data);

            if (paths != null && paths.size() > 0) {
                // With no network nothing is compressed or uploaded; the user only sees a toast.
                // The loading dialog shown next is dismissed by the profileUpdateLiveData observer
                // at the end of the upload chain.
                if (NetworkUtils.isNetworkAvailable()) {
                    SdkManager.getInstance()
                            .showLoading(MainActivity.this, "头像上传中...");

                    String outDir = StorageUtils.getAvatarDir() + "/";
                    // Luban compresses only the first cropped path into the avatar directory.
                    // ignoreBy(100) tells Luban to leave files under 100 KB uncompressed. Either
                    // branch below starts uploadAvatar, whose URL arrives in uploadUrlLiveData and
                    // becomes a profile update.
                    Luban.with(MainActivity.this)
                            .load(paths.get(0))
                            .ignoreBy(100)
                            .setFocusAlpha(true)
                            .setTargetDir(outDir)
                            .setCompressListener(new OnCompressListener() {
                                @Override
                                public void onStart() {

                                }

                                @Override
                                public void onSuccess(File file) {
                                    userViewModel.uploadAvatar(file);
                                }

                                @Override
                                public void onError(Throwable e) {
                                    // If compression fails, the uncompressed cropped file is
                                    // uploaded instead, so the avatar change still goes through.
                                    userViewModel.uploadAvatar(new File(paths.get(0)));
                                }
                            }).launch();
                } else {
                    ToastUtils.show("请检查网络设置");
                }
            }
        }
    }

    /**
     * The back key never leaves directly. A confirmation dialog appears, and only its confirm
     * button calls the superclass, which performs the normal back action; cancel just plays the
     * click sound.
     */
    @Override
    public void onBackPressed() {
        OptionDialog dialog = new OptionDialog();
        dialog.attach(this)
                .setContent("小可爱手帐写好了咩？")
                .setCancelText("手滑啦～")
                .setConfirmText("明天再来")
                .setListener(new OptionDialog.OptionListener() {
                    @Override
                    public void onConfirm() {
                        SoundPlayer.getInstance()
                                .playClickSound();
                        // MainActivity.super is needed because plain super inside this anonymous
                        // listener would refer to the listener's own superclass.
                        MainActivity.super.onBackPressed();
                    }

                    @Override
                    public void onCancel() {
                        SoundPlayer.getInstance()
                                .playClickSound();
                    }
                })
                .show();
    }

    /**
     * Unregisters from EventBus only if registered, then dismisses bubble popups so none stay
     * attached to a destroyed window, and finally releases the social SDK instance bound to this
     * activity.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this);
        }

        for (PopupWindow popup : notePopups) {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }
        UMShareAPI.get(this).release();
    }

    /**
     * 错误事件
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onErrorEvent(ResultEvent event) {
        // Only the login-expired code is handled here; all other ResultEvent codes are ignored by
        // this screen. finishFirstNotOfClass is called with MainActivity.class before the dialog
        // appears on this screen.
        if (event.getCode() == ResultEvent.LOGIN_EXPIRED) {
            ActivityStack.getInstance()
                    .finishFirstNotOfClass(MainActivity.class);

            // showLoginExpiredDialog returns early if its dialog is already open, so several
            // expired responses in a row produce a single dialog.
            showLoginExpiredDialog();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShouZhangBookEvent(EventMessage message) {
        int code = message.getCode();

        // A change to the set of books reloads both the book list and the cover list. The list
        // reaches the pager through the bookList observer.
        if (code == EventMessage.BOOKS_CHANGED) {
            shouZhangBookViewModel.loadBooks();
            shouZhangBookViewModel.loadCovers();
        } else if (code == EventMessage.COVER_CHOSEN) {
            // The chosen cover's text is passed to whichever book dialog is open, the edit dialog
            // or the create dialog. If neither is showing, the event is dropped.
            if (editBookDialog != null && editBookDialog.isShowing()) {
                editBookDialog.selectCover(message.getText());
            }
            if (bookCreateDialog != null && bookCreateDialog.isShowing()) {
                bookCreateDialog.selectCover(message.getText());
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onShouZhangEvent(ActionMessage message) {
        int code = message.getCode();

        // Page changes only refresh the book list. A published page also refreshes it and, when a
        // share URL comes with the message, opens the share dialog.
        if (code == ActionMessage.PAGES_CHANGED) {
            shouZhangBookViewModel.loadBooks();
        } else if (code == ActionMessage.PAGE_PUBLISHED) {
            shouZhangBookViewModel.loadBooks();
            String shareUrl = message.getText();

            if (!TextUtils.isEmpty(shareUrl)) {
                // The share image is first loaded as a Bitmap, and the dialog is built only in
                // onResourceReady. If the load fails no dialog appears, and the same Bitmap is
                // reused by every share and save button.
                Glide.with(MainActivity.this)
                        .asBitmap()
                        .load(ApiServiceFactory.createApiService(shareUrl))
                        .into(new SimpleTarget<Bitmap>() {
                            @Override
                            public void onResourceReady(@NonNull Bitmap resource, @Nullable Transition<? super Bitmap> transition) {
                                // setIndex receives the message's subCode unchanged; the dialog's
                                // own code decides what it shows with it.
                                shareMenuDialog = new UploadSuccessDialog()
                                        .setContext(MainActivity.this)
                                        .setIndex(message.getSubCode())
                                        .setListener(new UploadSuccessDialog.ShareListener() {
                                            @Override
                                            public void onWechatShare() {
                                                // Each platform button first checks that the
                                                // matching app is installed through the SDK and
                                                // shows a toast instead of sharing if it is not.
                                                // Results are reported through mShareListener.
                                                if (!UMShareAPI.get(MainActivity.this).isInstall(MainActivity.this, SHARE_MEDIA.WEIXIN)) {
                                                    ToastUtils.show("还木有安装微信哟～");
                                                    return;
                                                }

                                                ShareUtils.shareBitmap(MainActivity.this, ShareUtils.SHARE_WEIXIN, resource, mShareListener);
                                            }

                                            @Override
                                            public void onCircleShare() {
                                                if (!UMShareAPI.get(MainActivity.this).isInstall(MainActivity.this, SHARE_MEDIA.WEIXIN_CIRCLE)) {
                                                    ToastUtils.show("还木有安装微信哟～");
                                                    return;
                                                }

                                                ShareUtils.shareBitmap(MainActivity.this, ShareUtils.SHARE_WEIXIN_CIRCLE, resource, mShareListener);
                                            }

                                            @Override
                                            public void onSave() {
                                                StorageUtils.saveImage(MainActivity.this, resource);
                                                ToastUtils.show("已保存到相册");
                                            }

                                            @Override
                                            public void onQqShare() {
                                                if (!UMShareAPI.get(MainActivity.this).isInstall(MainActivity.this, SHARE_MEDIA.QQ)) {
                                                    ToastUtils.show("还木有安装QQ哟～");
                                                    return;
                                                }

                                                ShareUtils.shareBitmap(MainActivity.this, ShareUtils.SHARE_QQ, resource, mShareListener);
                                            }

                                            @Override
                                            public void onZoneShare() {
                                                if (!UMShareAPI.get(MainActivity.this).isInstall(MainActivity.this, SHARE_MEDIA.QZONE)) {
                                                    ToastUtils.show("还木有安装QQ哟～");
                                                    return;
                                                }

                                                ShareUtils.shareBitmap(MainActivity.this, ShareUtils.SHARE_QZONE, resource, mShareListener);
                                            }

                                            @Override
                                            public void onClose() {
                                                // The rating dialog follows closing the share dialog
                                                // at most once per install. The
                                                // "is_mark_dialog_show" flag is set right after the
                                                // first display and is never cleared here.
                                                Boolean isShow = Hawk.get("is_mark_dialog_show", false);
                                                if (!isShow) {
                                                    showMarkDialog();

                                                    Hawk.put("is_mark_dialog_show", true);
                                                }
                                            }
                                        });
                                shareMenuDialog.show();
                            }
                        });
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onUserEvent(OpMessage message) {
        int code = message.getCode();

        // A login reloads the books from the server as well as the header. A profile update
        // refreshes only the header from the UserBean stored in Hawk.
        if (code == OpMessage.LOGGED_IN) {
            updateUserInfo(true);

            shouZhangBookViewModel.loadBooks();

        } else if (code == OpMessage.USER_UPDATED) {
            updateUserInfo(true);
        }
    }

    @OnClick({R.id.iv_settings, R.id.ll_user_info, R.id.tv_top_note_btn, R.id.iv_edit, R.id.lav_lamb, R.id.iv_star01, R.id.iv_star02, R.id.iv_star03, R.id.iv_star04})
    public void onViewClicked(View view) {
        // Every bound view plays the click sound first, including the lamb, which skips
        // recordClick. The bind branch of the top-note button calls this method again, so that
        // click plays the sound twice.
        SoundPlayer.getInstance()
                .playClickSound();

        if (view.getId() == R.id.iv_settings) {
            ClickUtils.recordClick(view);

            showSettingDialog();

        } else if (view.getId() == R.id.ll_user_info) {
            ClickUtils.recordClick(view);

            // "user_is_login" is read fresh on every click rather than cached, so logout and
            // expiry paths only need to write false to Hawk for this check to fail.
            Boolean isLogin = Hawk.get("user_is_login", false);
            if (isLogin) {
                avatarPickDialog = new PersonalInfoDialog()
                        .setListener(new PersonalInfoDialog.PersonalInfoListener() {
                            @Override
                            public void onChangeAvatar() {
                                // Opens the picker with camera support, limited to one image. The
                                // picked path goes to Durban for a square crop, and the crop
                                // result comes back to onActivityResult with request code 200.
                                Album.image(MainActivity.this)
                                        .multipleChoice()
                                        .camera(true)
                                        .columnCount(3)
                                        .selectCount(1)
                                        .onResult(new Action<ArrayList<AlbumFile>>() {
                                            @Override
                                            public void onAction(@NonNull ArrayList<AlbumFile> result) {
                                                // The crop is held to a 1:1 aspect ratio, at most
                                                // 500 × 500, quality 90, with rotation controls
                                                // turned off and scaling on. requestCode(200) must
                                                // stay equal to the value checked in
                                                // onActivityResult.
                                                Durban.with(MainActivity.this)
                                                        .title("头像剪裁")
                                                        .statusBarColor(ResourceUtils.getColor(R.color.color_D79D6C))
                                                        .toolBarColor(ResourceUtils.getColor(R.color.color_D79D6C))
                                                        .navigationBarColor(ResourceUtils.getColor(R.color.color_D79D6C))
                                                        .inputImagePaths(new String[]{result.get(0).getPath()})
                                                        .outputDirectory("")
                                                        .maxWidthHeight(500, 500)
                                                        .aspectRatio(1.0F, 1.0F)
                                                        .compressFormat(1)
                                                        .compressQuality(90)
                                                        .gesture(3)
                                                        .controller(Controller.newBuilder()
                                                                .enable(false)
                                                                .rotation(false)
                                                                .rotationTitle(false)
                                                                .scale(true)
                                                                .scaleTitle(false)
                                                                .build())
                                                        .requestCode(200)
                                                        .start();
                                            }
                                        })
                                        .onCancel(new Action<String>() {
                                            @Override
                                            public void onAction(@NonNull String result) {

                                            }
                                        })
                                        .start();
                            }

                            @Override
                            public void onBindAccount() {
                                bindAccountDialog = new BindAccountDialog()
                                        .withContext(MainActivity.this)
                                        .setListener(new BindAccountDialog.BindAccountListener() {
                                            @Override
                                            public void onWechatBind() {
                                                // Binding reuses the SDK's platform-info flow, but
                                                // with mBindListener, whose onComplete sends the
                                                // openid to bindAccount instead of logging in.
                                                UMShareAPI.get(MainActivity.this).getPlatformInfo(MainActivity.this, SHARE_MEDIA.WEIXIN, mBindListener);
                                            }

                                            @Override
                                            public void onQqBind() {
                                                UMShareAPI.get(MainActivity.this).getPlatformInfo(MainActivity.this, SHARE_MEDIA.QQ, mBindListener);
                                            }

                                            @Override
                                            public void onPhoneBind() {
                                                // Both the code request and the bind call go through
                                                // ViewModels. The verification and sendCodeError
                                                // observers push results back into this dialog, and
                                                // bindFinishedLiveData hides its loading state.
                                                bindPhoneDialog = new BindPhoneDialog()
                                                        .withContext(MainActivity.this)
                                                        .setListener(new BindPhoneDialog.BindPhoneListener() {
                                                            @Override
                                                            public void onGetCode(String phone) {
                                                                loginViewModel.sendVerificationCode(phone);
                                                            }

                                                            @Override
                                                            public void onBind(String type, String phone, String verifyCode) {
                                                                userViewModel.bindAccount(type, phone, verifyCode);
                                                            }
                                                        });
                                                bindPhoneDialog.show();
                                            }

                                            @Override
                                            public void onDeleteAccount() {
                                                // Deletion runs only after this confirmation and
                                                // only when the network is available. Success
                                                // arrives in accountDeletedLiveData, which clears
                                                // the stored tokens and resets the screen to guest
                                                // state.
                                                new OptionWithNoteDialog()
                                                        .attach(MainActivity.this)
                                                        .setTitle("提示")
                                                        .setContent("注销的账户信息无法找回哦，你确定要注销吗？")
                                                        .setCancelText("再想想")
                                                        .setConfirmText("注销")
                                                        .setListener(new OptionWithNoteDialog.OptionWithNoteListener() {
                                                            @Override
                                                            public void onConfirm() {
                                                                if (NetworkUtils.isNetworkAvailable()) {
                                                                    userViewModel.deleteAccount();
                                                                } else {
                                                                    ToastUtils.show("请检查网络设置～");
                                                                }
                                                            }

                                                            @Override
                                                            public void onCancel() {

                                                            }
                                                        })
                                                        .show();
                                            }
                                        });
                                bindAccountDialog.show();
                            }

                            @Override
                            public void onLogout() {
                                // This handler only resets the header and pager to guest state; it
                                // reads and writes no Hawk keys itself.
                                updateUserInfo(false);

                                refreshBookList(false);
                            }
                        })
                        .setContext(this);
                avatarPickDialog.show();
            } else {
                showLoginDialog();
            }

        } else if (view.getId() == R.id.iv_edit) {
            ClickUtils.recordClick(view);

            Boolean isLogin = Hawk.get("user_is_login", false);
            if (isLogin) {

                // The editor entry is gated by login, but the analytics event below is tracked
                // whether or not the user is logged in.
                navigateTo(TemplateActivity.class);
            } else {
                showLoginDialog();
            }

            EventUtils.trackEvent("home_edit_click");

        } else if (view.getId() == R.id.lav_lamb) {
            // Each tap plays the lamb animation and advances to the next note bubble.
            // showNoteBubble dismisses the previous bubble before showing a new one.
            lavLamb.playAnimation();
            lambClicked = true;

            showNoteBubble();

            EventUtils.trackEvent("home_lamb_click");

        } else if (view.getId() == R.id.tv_top_note_btn) {
            ClickUtils.recordClick(view);

            // The action is chosen from the button's text, which updateUserInfo sets to either the
            // login or the bind string resource. The bind case reuses the user-info branch by
            // calling this method with llUserInfo.
            if (tvTopNoteBtn.getText().equals(ResourceUtils.getString(R.string.main_top_note_btn_login))) {

                showLoginDialog();
            } else if (tvTopNoteBtn.getText().equals(ResourceUtils.getString(R.string.main_top_note_btn_bind))) {

                onViewClicked(llUserInfo);
            }
        } else if (view.getId() == R.id.iv_star01) {
            ClickUtils.recordClick(view);

            ToastUtils.show("星球正在探索中~");

        } else if (view.getId() == R.id.iv_star02) {
            ClickUtils.recordClick(view);

            ToastUtils.show("星球正在探索中~");

        } else if (view.getId() == R.id.iv_star03) {
            ClickUtils.recordClick(view);

            // This star checks the network before the login check, so an offline user gets the
            // network toast and not the login dialog.
            if (NetworkUtils.isNetworkAvailable()) {
                Boolean isLogin = Hawk.get("user_is_login", false);
                if (isLogin) {
                    navigateTo(MemoryDetailActivity.class);
                } else {
                    showLoginDialog();
                }
            } else {
                ToastUtils.show("请检查网络设置~");
            }

        } else if (view.getId() == R.id.iv_star04) {
            ClickUtils.recordClick(view);

            ToastUtils.show("星球正在探索中~");

        }
    }

    /**
     * Fills the header from the UserBean cached in Hawk under "user_info_bean". isLogin only
     * chooses the branch: a true value with no cached bean still shows the guest state. Empty
     * nickname or sign text falls back to fixed default text.
     */
    private void updateUserInfo(boolean isLogin) {
        UserBean userInfo = Hawk.get("user_info_bean");
        String defaultTitle = "你念念不忘的那个人，其实也从未忘记你～";
        String defaultNickname = "念念";

        if (isLogin && userInfo != null) {
            String nickname = !TextUtils.isEmpty(userInfo.getNickname()) ? userInfo.getNickname() : defaultNickname;
            tvNickname.setText(nickname);

            String title = !TextUtils.isEmpty(userInfo.getSay()) ? userInfo.getSay() : defaultTitle;
            tvSign.setText(title);

            // The avatar URL goes through ApiServiceFactory.createApiService before Glide loads
            // it. The default head icon is shown while loading and on error.
            Glide.with(MainActivity.this).load(ApiServiceFactory.createApiService(userInfo.getAvatar()))
                    .apply(new RequestOptions()
                            .error(R.drawable.main_default_headicon)
                            .placeholder(R.drawable.main_default_headicon_placeholder))
                    .into(ivHeadImage);

            // The bind prompt appears only when all three binding flags are 0. Any single bound
            // account (QQ, phone or WEIXIN) hides the top note and restores the narrower pager
            // margins.
            if (userInfo.getQq_binding() == 0 && userInfo.getPhone_binding() == 0
                    && userInfo.getWeixin_binding() == 0) {
                setTopNoteVisible(true);
                tvTopNote.setText(ResourceUtils.getString(R.string.main_top_note_bind));
                tvTopNoteBtn.setText(ResourceUtils.getString(R.string.main_top_note_btn_bind));
            } else {
                setTopNoteVisible(false);
            }
        } else {
            // Guests see the nickname stored under "user_temp_nickname" (with a fixed fallback), a
            // fixed sign text and the default icon. The top note always shows the login prompt,
            // whose button text sends taps to showLoginDialog.
            String nickname = Hawk.get("user_temp_nickname", "念念");
            tvNickname.setText(nickname);
            tvSign.setText("你念念不忘的那个人，其实也从未忘记你～");

            Glide.with(MainActivity.this).load(R.drawable.main_default_headicon)
                    .into(ivHeadImage);
            setTopNoteVisible(true);
            tvTopNote.setText(ResourceUtils.getString(R.string.main_top_note_login));
            tvTopNoteBtn.setText(ResourceUtils.getString(R.string.main_top_note_btn_login));
        }
    }

    /**
     * Each call builds a new LoginDialog and overwrites the field. QQ and WEIXIN logins go through
     * mLoginListener, and phone login goes through loginViewModel. Success and failure arrive in
     * the loginResult and loginError observers.
     */
    private void showLoginDialog() {
        loginDialog = new LoginDialog();
        loginDialog.setListener(new LoginDialog.LoginTypeListener() {
            @Override
            public void onQqLogin() {
                UMShareAPI.get(MainActivity.this).getPlatformInfo(MainActivity.this, SHARE_MEDIA.QQ, mLoginListener);
            }

            @Override
            public void onPhoneLogin() {
                phoneLoginDialog = new LoginByPhoneDialog()
                        .setListener(new LoginByPhoneDialog.LoginCallback() {
                            @Override
                            public void sendCode(String account) {
                                loginViewModel.sendVerificationCode(account);
                            }

                            @Override
                            public void login(String nickName, String type, String phone, String code) {
                                // Phone login sends the phone and code with the nickname typed
                                // into the dialog and an empty avatar. Platform logins instead
                                // pass the avatar URL the SDK returns.
                                loginViewModel.login(type, phone, code, nickName, "");
                            }
                        })
                        .setContext(MainActivity.this);
                phoneLoginDialog.show();
            }

            @Override
            public void onWechatLogin() {
                UMShareAPI.get(MainActivity.this).getPlatformInfo(MainActivity.this, SHARE_MEDIA.WEIXIN, mLoginListener);
            }
        });
        loginDialog.setContext(this)
                .show();
    }

    /**
     * Moving the note in or out shifts the pager down or up by 30 dp. The top and bottom margins
     * always add up to 160 dp (60 + 100 or 30 + 130), so the pager's fixed height from initViews
     * still fits.
     */
    private void setTopNoteVisible(boolean isVisible) {
        if (isVisible) {
            llTopNoteContainer.setVisibility(View.VISIBLE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewpager.getLayoutParams();
            params.setMargins(0, QMUIDisplayHelper.dp2px(MainActivity.this, 60), 0, QMUIDisplayHelper.dp2px(MainActivity.this, 100));
            viewpager.setLayoutParams(params);

        } else {
            llTopNoteContainer.setVisibility(View.GONE);

            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) viewpager.getLayoutParams();
            params.setMargins(0, QMUIDisplayHelper.dp2px(MainActivity.this, 30), 0, QMUIDisplayHelper.dp2px(MainActivity.this, 130));
            viewpager.setLayoutParams(params);
        }
    }

    /**
     * When logged in, the list is emptied and the server load refills it through the bookList
     * observer, which appends the trailing no-argument bean. When logged out, two local
     * placeholder books and the same trailing bean are shown without any network call.
     */
    private void refreshBookList(boolean isLogin) {
        if (isLogin) {
            // 手账本列表
            bookList.clear();
            shouZhangBookViewModel.loadBooks();
        } else {
            // 手账本列表
            bookList.clear();
            bookList.add(new ShouZhangBookBean("我的公开手帐本", R.drawable.main_default_cover01, 1));

            bookList.add(new ShouZhangBookBean("我的私密手帐本", R.drawable.main_default_cover02, 2));

            bookList.add(new ShouZhangBookBean());

            viewpagerAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Returns true only when it shows the update dialog. That needs a cached AppVersionBean whose
     * version name differs from the installed one and whose build number is higher; for example,
     * stored build 12 against installed 10 with different names. After the first display the flag
     * stays true, so later calls return false.
     */
    private boolean checkAppUpdate() {
        AppVersionBean appInfo = Hawk.get("app_info");
        Boolean isShow = Hawk.get("is_app_update_dialog_show", false);

        if (appInfo != null) {
            if (!appInfo.getVersion()
                    .equals(AppInfoUtils.getVersionName()) && appInfo.getBuild() > AppInfoUtils.getVersionCode()) {
                if (!isShow) {
                    updateDialog = new AppUpdateDialog()
                            .setVersionInfo(MainActivity.this, appInfo);
                    updateDialog.show();

                    Hawk.put("is_app_update_dialog_show", true);

                    return true;
                }
            }
        }

        return false;
    }

    /**
     * 判断是否有未完成的作品
     */
    private void checkUnfinishedDraft() {
        // 检查是否有未完成的手账
        String draftPath = StorageUtils.getSubDir("/temp");
        // The draft check looks only at the top level of the temp subdirectory. A missing or empty
        // directory means no prompt.
        File draftFile = new File(draftPath);
        boolean hasTemp = false;
        if (draftFile.exists() && draftFile.isDirectory()) {
            File[] files = draftFile.listFiles();
            if (files != null && files.length > 0) {
                // Only the first .json file found decides. A file named temp.json counts as a
                // draft only if isTemplateCopied() returns true, while any other .json name always
                // counts.
                for (File file : files) {
                    if (file.getName()
                            .endsWith(".json")) {
                        // 存在未完成的手帐
                        if (file.getName()
                                .equals("temp.json")) {
                            hasTemp = isTemplateCopied();
                        } else {
                            hasTemp = true;
                        }
                        break;
                    }
                }
            }

            if (hasTemp) {
                // The dialog cannot be cancelled, so the user must choose. Cancel deletes
                // everything in the temp directory; confirm loads the first .json draft and
                // restores it.
                CustomDialog dialog = new CustomDialog.Builder(MainActivity.this)
                        .setCustomLayoutId(R.layout.main_dialog_option_with_note)
                        .setText(R.id.tv_title, "提示")
                        .setText(R.id.tv_content, "有未完成的手账，是否继续编辑？")
                        .setText(R.id.tv_cancel, "以后再说")
                        .setText(R.id.tv_confirm, "好的")
                        .setCancelable(false)
                        .show();
                dialog.setOnClickListener(R.id.tv_cancel, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        // 清空temp目录
                        com.blankj.utilcode.util.FileUtils.deleteAllInDir(draftFile);
                    }
                });
                // The confirm path walks the same files array again and uses the first .json
                // entry, which is the same file that triggered the prompt. It stores the path in
                // jsonPath and the parsed bean in config for the imageListLiveData observer.
                dialog.setOnClickListener(R.id.tv_confirm, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dialog.dismiss();

                        for (File file : files) {
                            if (file.getAbsolutePath()
                                    .endsWith(".json")) {
                                jsonPath = file.getAbsolutePath();

                                // The loading dialog opened here stays up through the resource
                                // download. It is dismissed by openEditor or by one of the error
                                // branches in the imageListLiveData observer.
                                SdkManager.getInstance().showLoading(MainActivity.this, "加载中...")
                                        .setCancelable(false)
                                        .setCanceledOnTouchOutside(false);

                                String json = FileUtils.readText(jsonPath);
                                config = new Gson().fromJson(json, ConfigBean.class);
                                if (config != null && config.getContent() != null) {
                                    ConfigBean.ContentBean content = config.getContent();

                                    if (content.getViews() != null && content.getViews()
                                            .size() > 0) {
                                        for (ConfigBean.ContentBean.ViewsBean view : content.getViews()) {
                                            // For type 0 views, the font name keeps its base name
                                            // but takes the extension of the file named in
                                            // text_url. For example, a font "Kai.otf" whose
                                            // text_url ends in "x.ttf" becomes "Kai" plus whatever
                                            // getFileExtension returns for "x.ttf".
                                            if (view.getType() == 0) {
                                                String fileName = StorageUtils.getFileNameFromPath(view.getText_url());
                                                String extension = StorageUtils.getFileExtension(fileName);

                                                view.setText_font(StorageUtils.stripExtension(view.getText_font()) + extension);
                                            }
                                        }
                                    }

                                    SdkManager.getInstance().setMessage("字体加载中");
                                    // Downloads the draft's remote resources into the "/temp"
                                    // area. Progress text comes back through messageLiveData, and
                                    // the finished list comes back through imageListLiveData.
                                    templateViewModel.downloadContentResources(content, "/temp");
                                } else {
                                    // A draft that fails to parse, or has no content, closes the
                                    // loading dialog and wipes the template cache so the prompt
                                    // does not come back for the same broken file.
                                    SdkManager.getInstance().dismiss();
                                    ToastUtils.show("未完成的手账数据异常");

                                    clearTemplateCache();
                                }
                                break;
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Every observer here is bound to this activity's lifecycle and runs on the main thread.
     * initViews must call this before refreshBookList, loadUserInfo or checkUnfinishedDraft,
     * because those use the ViewModel fields.
     */
    private void initViewModels() {
        userViewModel = new ViewModelProvider(this).get(UserViewModel.class);
        loginViewModel = new ViewModelProvider(this).get(LoginViewModel.class);
        shouZhangBookViewModel = new ViewModelProvider(this).get(ShouZhangBookViewModel.class);
        templateViewModel = new ViewModelProvider(this).get(TemplateViewModel.class);
        commonViewModel = new ViewModelProvider(this).get(CommonViewModel.class);

        userViewModel.userInfoLiveData
                .observe(this, new Observer<UserBean>() {
                    @Override
                    public void onChanged(UserBean userBean) {
                        // Accounts with an old QQ or WEIXIN identity are checked against their
                        // handled flag. A value of 0 signs the user out locally: the same token
                        // keys that other logout paths clear are deleted, and the login dialog
                        // opens.
                        if ("qq".equals(userBean.getOld_identify_type())) {
                            // 老用户判断QQ登录信息是否过期
                            if (userBean.getIs_handle_qq() == 0) {
                                ToastUtils.show("登录信息失效");
                                showLoginDialog();

                                updateUserInfo(false);
                                Hawk.delete("user_token_type");
                                Hawk.delete("access_token");
                                Hawk.delete("user_token");
                                Hawk.delete("user_info_bean");
                                Hawk.put("user_is_login", false);

                                return;
                            }
                        } else if ("weixin".equals(userBean.getOld_identify_type())) {
                            // 老用户判断微信登录信息是否过期
                            if (userBean.getIs_handle_wechat() == 0) {
                                ToastUtils.show("登录信息失效");
                                showLoginDialog();

                                updateUserInfo(false);
                                Hawk.delete("user_token_type");
                                Hawk.delete("access_token");
                                Hawk.delete("user_token");
                                Hawk.delete("user_info_bean");
                                Hawk.put("user_is_login", false);

                                return;
                            }
                        } else {
                            updateUserInfo(true);
                        }
                    }
                });

        // This is the last step of the avatar chain that began in onActivityResult. It dismisses
        // the upload loading dialog, refreshes the open personal-info dialog and redraws the
        // header.
        userViewModel.profileUpdateLiveData
                .observe(this, new Observer<EmptyBean>() {
                    @Override
                    public void onChanged(EmptyBean emptyBean) {
                        SdkManager.getInstance()
                                .dismiss();

                        if (avatarPickDialog != null && avatarPickDialog.isShowing()) {
                            avatarPickDialog.loadUserInfo();
                        }

                        updateUserInfo(true);

                    }
                });

        // After server-side deletion, the local state is reset in the same way as on login expiry.
        // The header and pager switch to guest mode before the tokens are removed.
        userViewModel.accountDeletedLiveData
                .observe(this, new Observer<EmptyBean>() {
                    @Override
                    public void onChanged(EmptyBean emptyBean) {
                        if (bindAccountDialog != null && bindAccountDialog.isShowing()) {
                            bindAccountDialog.dismiss();
                        }

                        updateUserInfo(false);

                        refreshBookList(false);

                        // 清除token信息，变为无登录态
                        Hawk.delete("user_token_type");
                        Hawk.delete("access_token");
                        Hawk.delete("user_token");
                        Hawk.delete("user_info_bean");
                        Hawk.put("user_is_login", false);
                    }
                });

        // A bind result only refreshes the open bind-account dialog's state. The header and login
        // flags are left unchanged.
        userViewModel.bindResultLiveData
                .observe(this, new Observer<EmptyBean>() {
                    @Override
                    public void onChanged(EmptyBean emptyBean) {
                        if (bindAccountDialog != null && bindAccountDialog.isShowing()) {
                            bindAccountDialog.updateBindState();
                        }
                    }
                });

        userViewModel.bindFinishedLiveData
                .observe(this, new Observer<EmptyBean>() {
                    @Override
                    public void onChanged(EmptyBean emptyBean) {
                        if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
                            bindPhoneDialog.hideLoading();
                        }
                    }
                });

        // The uploaded avatar URL is sent as a profile update with every other field empty.
        // profileUpdateLiveData then completes the chain.
        userViewModel.uploadUrlLiveData
                .observe(this, new Observer<String>() {
                    @Override
                    public void onChanged(String url) {
                        // 更新用户头像
                        userViewModel.updateProfile("", "", url, "", "");
                    }
                });


        // The returned code is passed to whichever phone dialog is open. The login dialog stores
        // it as the expected code, and the bind dialog stores it as its verification code.
        loginViewModel.verification.observe(this, new Observer<VerificationBean>() {
            @Override
            public void onChanged(VerificationBean verificationBean) {
                if (phoneLoginDialog != null && phoneLoginDialog.isShowing()) {
                    phoneLoginDialog.setExpectedCode(verificationBean.getCode());
                }

                if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
                    bindPhoneDialog.setVerifyCode(verificationBean.getCode());
                }
            }
        });

        // A failed code request resets the get-code control in whichever phone dialog is open, so
        // the user can ask again.
        loginViewModel.sendCodeError.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                if (phoneLoginDialog != null && phoneLoginDialog.isShowing()) {
                    phoneLoginDialog.resetCode();
                }

                if (bindPhoneDialog != null && bindPhoneDialog.isShowing()) {
                    bindPhoneDialog.resetGetCodeButton();
                }
            }
        });

        // Closes both login dialogs even if they are already gone, refreshes the settings dialog's
        // password state if it is open, then reloads the header from Hawk and the book list from
        // the server.
        loginViewModel.loginResult.observe(this, new Observer<LoginBean>() {
            @Override
            public void onChanged(LoginBean loginBean) {
                SdkManager.getInstance()
                        .dismiss();

                ToastUtils.show("登录成功");

                if (loginDialog != null) {
                    loginDialog.dismiss();
                }
                if (phoneLoginDialog != null) {
                    phoneLoginDialog.dismiss();
                }

                if (settingDialog != null && settingDialog.isShowing()) {
                    settingDialog.updatePasswordState();
                }

                // 刷新个人信息
                updateUserInfo(true);

                // 刷新手账本列表
                shouZhangBookViewModel.loadBooks();
            }
        });

        // Dismisses the loading dialog opened by the platform login path and stops the phone
        // dialog's spinner. Both login dialogs stay open so the user can retry.
        loginViewModel.loginError.observe(this, new Observer<EmptyBean>() {
            @Override
            public void onChanged(EmptyBean emptyBean) {
                SdkManager.getInstance()
                        .dismiss();

                if (phoneLoginDialog != null && phoneLoginDialog.isShowing()) {
                    phoneLoginDialog.hideLoading();
                }
            }
        });

        // bookList is emptied and the adapter notified before the new data is added, then notified
        // again once filled. Null data counts as an empty list. The trailing no-argument bean is
        // always appended, and the pager returns to the first page.
        shouZhangBookViewModel.bookList.observe(this, new Observer<ShouZhangBookListBean>() {
            @Override
            public void onChanged(ShouZhangBookListBean shouZhangBookListBean) {
                // 手账本列表
                bookList.clear();
                viewpagerAdapter.notifyDataSetChanged();

                List<ShouZhangBookBean> list = shouZhangBookListBean.getData() != null ? shouZhangBookListBean.getData() : new ArrayList<>();
                bookList.addAll(list);
                bookList.add(new ShouZhangBookBean());
                viewpagerAdapter.notifyDataSetChanged();
                viewpager.setCurrentItem(0);
            }
        });

        // The new-material dialog opens only when the response has at least one item; null or
        // empty data shows nothing.
        commonViewModel.newMaterial.observe(this, new Observer<NewMaterialBean>() {
            @Override
            public void onChanged(NewMaterialBean newMaterialBean) {
                if (newMaterialBean != null && newMaterialBean.getData() != null && newMaterialBean.getData()
                        .size() > 0) {
                    materialDialog = new NewMaterialDialog()
                            .setData(MainActivity.this, newMaterialBean.getData());
                    materialDialog.show();
                }
            }
        });

        // A server campaign is shown when no campaign is cached, when the cached id differs, or
        // when the id matches but "is_app_activity_dialog_show" is still false. For example,
        // cached id "a" with the flag set and server id "a" shows nothing, while server id "b"
        // shows the dialog again. The latest bean is always cached.
        commonViewModel.activity.observe(this, new Observer<ActivityBean>() {
            @Override
            public void onChanged(ActivityBean activityBean) {
                if (activityBean != null && !activityBean.isNull()) {
                    ActivityBean localActivity = Hawk.get("app_activity");
                    if (localActivity != null) {
                        // 缓存不为空
                        if (localActivity.getId()
                                .equals(activityBean.getId())) {
                            // 同一个活动
                            Boolean isShow = Hawk.get("is_app_activity_dialog_show", false);
                            if (!isShow) {
                                Hawk.put("app_activity", activityBean);

                                activityDialog = new ActivityDialog().withActivity(MainActivity.this, activityBean);
                                activityDialog.show();

                                Hawk.put("is_app_activity_dialog_show", true);
                            } else {
                                // 已经弹过活动弹框，不再弹出
                                Hawk.put("app_activity", activityBean);
                            }
                        } else {
                            Hawk.put("app_activity", activityBean);

                            // 换活动了，重新弹
                            activityDialog = new ActivityDialog().withActivity(MainActivity.this, activityBean);
                            activityDialog.show();

                            Hawk.put("is_app_activity_dialog_show", true);
                        }
                    } else {
                        Hawk.put("app_activity", activityBean);

                        // 缓存中无活动，重新弹
                        activityDialog = new ActivityDialog().withActivity(MainActivity.this, activityBean);
                        activityDialog.show();

                        Hawk.put("is_app_activity_dialog_show", true);
                    }
                } else {
                    // 无最新活动
                    if (Hawk.contains("app_activity")) {
                        Hawk.delete("app_activity");
                    }
                }
            }
        });


        // Progress text from the template download replaces the message of the loading dialog
        // opened in the draft confirm handler.
        templateViewModel.messageLiveData.observe(this, s -> SdkManager.getInstance()
                .setMessage(s));

        // Matches each downloaded file to the draft's remote URLs by exact string equality and
        // stores local paths into config. It then copies cached images into the temp directory,
        // rewrites temp.json and opens the editor. A null list means the download failed.
        templateViewModel.imageListLiveData.observe(this, entityList -> {
            if (entityList != null) {
                // config can be null here if this observer fires without the draft confirm handler
                // having parsed a draft first.
                if (config == null) {
                    SdkManager.getInstance()
                            .dismiss();

                    ToastUtils.show("未完成的手账数据异常");
                    return;
                }

                String dir = StorageUtils.getSubDir("/temp");

                ConfigBean.ContentBean content = config.getContent();

                // 处理模板的缩略图
                if (!TextUtils.isEmpty(content.getImage_url())) {
                    // The thumbnail is matched against all downloads; with no match, its local
                    // path is left unchanged.
                    for (DownloadEntity entity : entityList) {
                        if (entity.url.equals(content.getImage_url())) {
                            content.setLocalFilePath(entity.file.getAbsolutePath());
                            break;
                        }
                    }
                }

                // 处理背景模板图片
                if (content.getBgViews() != null && content.getBgViews()
                        .size() > 0) {
                    // Each background view takes the first download whose URL equals its
                    // image_url. Views with no match keep whatever local path they had.
                    for (ConfigBean.ContentBean.ViewsBean view : content.getBgViews()) {
                        for (DownloadEntity entity : entityList) {
                            if (entity.url.equals(view.getImage_url())) {
                                view.setLocalFilePath(entity.file.getAbsolutePath());
                                break;
                            }
                        }
                    }
                }

                // 处理编辑内容数据
                if (content.getViews() != null) {
                    for (ConfigBean.ContentBean.ViewsBean view : content.getViews()) {

                        // Type 0 views match on text_url, while types 1 and 4 match on image_url.
                        // A non-match falls to continue, and the first match falls through to
                        // break. Views of any other type never match here, so their local path is
                        // untouched.
                        for (DownloadEntity entity : entityList) {
                            if (view.getType() == 0) {
                                if (entity.url.equals(view.getText_url())) {
                                    view.setLocalFilePath(entity.file.getAbsolutePath());
                                } else {
                                    continue;
                                }
                            } else if ((view.getType() == 1 || view.getType() == 4) && entity.url.equals(view.getImage_url())) {
                                view.setLocalFilePath(entity.file.getAbsolutePath());
                            } else {
                                continue;
                            }

                            break;
                        }

                        // Brush URLs are mapped in order. A URL with no download is skipped, so
                        // localBrushPics can be shorter than brushPics. A null list gives an empty
                        // local list.
                        if (view.getType() == 2) {
                            // 处理笔刷图片
                            List<String> brushPics = view.getBrushPics() == null ? new ArrayList<>() : view.getBrushPics();
                            List<String> localBrushPics = new ArrayList<>();
                            for (String url : brushPics) {
                                for (DownloadEntity entity : entityList) {
                                    if (entity.url.equals(url)) {
                                        localBrushPics.add(entity.file.getAbsolutePath());
                                        break;
                                    }
                                }
                            }
                            view.setLocalBrushPics(localBrushPics);
                        }
                    }

                    // 拷贝缓存文件夹中的资源文件到temp文件夹
                    for (ConfigBean.ContentBean.ViewsBean view : content.getViews()) {
                        // Type 1 and 4 images that still live under a "/cache" path are copied
                        // into the temp directory, and the view is pointed at the copy. Any failed
                        // copy wipes the cache, closes the loading dialog and ends the restore.
                        if (view.getType() == 1 || view.getType() == 4) {
                            if (!TextUtils.isEmpty(view.getLocalFilePath()) && view.getLocalFilePath()
                                    .contains("/cache")) {
                                // Double slashes are collapsed to one before copying. The
                                // destination name comes from the path after that cleanup.
                                String cachePath = view.getLocalFilePath()
                                        .replace("//", "/");
                                String localPath = dir + "/" + StorageUtils.getFileNameFromPath(cachePath);
                                boolean isSuccess = StorageUtils.copyFile(cachePath, localPath);
                                if (!isSuccess) {
                                    clearTemplateCache();

                                    SdkManager.getInstance().dismiss();
                                    ToastUtils.show("未完成的手账数据异常");
                                    return;
                                }

                                view.setLocalFilePath(localPath);
                            }
                        }
                    }
                }

                // The old draft file is deleted before the new one is written, and the draft is
                // always saved as temp.json. A successful write marks the template as copied,
                // which lets checkUnfinishedDraft count temp.json as a draft later.
                String root = new Gson().toJson(config);
                com.blankj.utilcode.util.FileUtils.delete(jsonPath);
                jsonPath = dir + "/temp.json";
                if (StorageUtils.writeStringToPath(root, dir + "/temp.json")) {
                    markTemplateCopied();

                    // 写入成功后打开编辑页
                    openEditor(jsonPath, dir);
                } else {
                    clearTemplateCache();

                    ToastUtils.show("未完成的手账数据异常");
                }
            } else {
                // A null download list clears the cache, closes the loading dialog and leaves any
                // draft file on disk as it was.
                clearTemplateCache();

                SdkManager.getInstance().dismiss();

                ToastUtils.show("未完成的手账数据异常");
            }
        });
    }

    /**
     * Only one expiry dialog is shown at a time. Both buttons clear the same token keys and reset
     * the screen to guest state; only confirm goes on to open the login dialog. The dialog cannot
     * be dismissed by the back key or by touching outside it.
     */
    private void showLoginExpiredDialog() {
        if (confirmDialog != null && confirmDialog.isShowing()) {
            return;
        }

        confirmDialog = new OptionWithNoteDialog();
        confirmDialog.attach(this)
                .setTitle("提示")
                .setContent("你的登录信息已失效，请重新登录")
                .setCancelText("退出")
                .setConfirmText("重新登录")
                .setListener(new OptionWithNoteDialog.OptionWithNoteListener() {
                    @Override
                    public void onConfirm() {
                        // 清除token信息，变为无登录态
                        Hawk.delete("user_token_type");
                        Hawk.delete("access_token");
                        Hawk.delete("user_token");
                        Hawk.delete("user_info_bean");
                        Hawk.put("user_is_login", false);

                        confirmDialog.dismiss();

                        updateUserInfo(false);

                        refreshBookList(false);

                        showLoginDialog();
                    }

                    @Override
                    public void onCancel() {
                        // 清除token信息，变为无登录态
                        Hawk.delete("user_token_type");
                        Hawk.delete("access_token");
                        Hawk.delete("user_token");
                        Hawk.delete("user_info_bean");
                        Hawk.put("user_is_login", false);

                        confirmDialog.dismiss();

                        updateUserInfo(false);

                        refreshBookList(false);
                    }
                });
        confirmDialog.setCancelable(false);
        confirmDialog.setCanceledOnTouchOutside(false);
        confirmDialog.show();
    }

    /**
     * Shows the next note as a popup next to the lamb. With three notes, taps show notes 0, 1 and
     * 2; the fourth tap only dismisses the old bubble and resets the index; the fifth shows note 0
     * again.
     */
    private void showNoteBubble() {
        for (PopupWindow popup : notePopups) {
            if (popup != null && popup.isShowing()) {
                popup.dismiss();
            }
        }

        if (noteIndex >= noteList.size()) {
            noteIndex = 0;
            return;
        }

        currentNote = noteList.get(noteIndex);

        TextView textView = new CustomTextView(this);
        textView.setGravity(Gravity.CENTER_VERTICAL);
        textView.setBackgroundResource(R.drawable.main_note);
        textView.setTextColor(ResourceUtils.getColor(R.color.color_772D09));
        textView.setTextSize(12);
        textView.setText(currentNote.getText());
        textView.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        textView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventUtils.trackEvent("home_lamb_bubble_click");
                // The bubble opens the note's action with its extra through H5Router. It reads
                // currentNote when tapped, not when the bubble was built.
                H5Router.handleOpenUrl(MainActivity.this, currentNote.getAction(), currentNote.getExtra());
            }
        });

        // The popup is 160 dp wide and wraps its height. It is not focusable and ignores outside
        // touches, so the screen behind it keeps receiving input.
        PopupWindow popupWindow = new PopupWindow(textView,
                QMUIDisplayHelper.dp2px(this, 160), ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(false);
        popupWindow.setOutsideTouchable(false);
        popupWindow.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // The bubble is not shown, and the index does not advance, if the activity is finishing or
        // the lamb view is gone. This covers the delayed first call from initViews that runs 2
        // seconds after start.
        if (!isFinishing() && lavLamb != null) {
            popupWindow.showAsDropDown(lavLamb, QMUIDisplayHelper.dp2px(this, 80), -QMUIDisplayHelper.dp2px(this, 80));
            notePopups.add(popupWindow);

            noteIndex += 1;
        }
    }

    /**
     * The rating dialog's "no" answer opens a feedback dialog. Submitting feedback also closes the
     * rating dialog if it is still open.
     */
    private void showMarkDialog() {
        markDialog = new MarkDialog()
                .setContext(this)
                .setListener(new MarkDialog.MarkListener() {
                    @Override
                    public void onOk() {
                        PermissionUtils.requestPermissions(MainActivity.this);
                    }

                    @Override
                    public void onNo() {
                        tipDialog = new FeedbackDialog()
                                .setContext(MainActivity.this)
                                .setListener(new FeedbackDialog.FeedbackListener() {
                                    @Override
                                    public void onFeedbackSubmitted() {
                                        if (markDialog != null && markDialog.isShowing()) {
                                            markDialog.dismiss();
                                        }
                                    }
                                });
                        tipDialog.show();
                    }
                });
        markDialog.setCanceledOnTouchOutside(true);
        markDialog.show();
    }

    /**
     * Each share button checks the app install through the SDK and then shares the image URL
     * stored under "shareImageUrl", with a fixed fallback. The Qzone button checks for
     * SHARE_MEDIA.QQ, since that is the app it needs.
     */
    private void showSettingDialog() {
        settingDialog = new SettingDialog()
                .setContext(MainActivity.this)
                .setListener(new SettingDialog.SettingListener() {
                    @Override
                    public void onLogin() {
                        showLoginDialog();
                    }

                    @Override
                    public void onRateApp() {
                        showMarkDialog();
                    }

                    @Override
                    public void onShareWechat() {
                        if (!UMShareAPI.get(MainActivity.this).isInstall(MainActivity.this, SHARE_MEDIA.WEIXIN)) {
                            ToastUtils.show("还木有安装微信哟～");
                            return;
                        }

                        String shareUrl = Hawk.get("shareImageUrl", "https://api.example/static/image/share.png");
                        ShareUtils.shareImageUrl(MainActivity.this, ShareUtils.SHARE_WEIXIN, shareUrl, mShareListener);
                    }

                    @Override
                    public void onShareQq() {
                        if (!UMShareAPI.get(MainActivity.this).isInstall(MainActivity.this, SHARE_MEDIA.QQ)) {
                            ToastUtils.show("还木有安装QQ哟～");
                            return;
                        }

                        String shareUrl = Hawk.get("shareImageUrl", "https://api.example/static/image/share.png");
                        ShareUtils.shareImageUrl(MainActivity.this, ShareUtils.SHARE_QQ, shareUrl, mShareListener);
                    }

                    @Override
                    public void onShareMoments() {
                        if (!UMShareAPI.get(MainActivity.this).isInstall(MainActivity.this, SHARE_MEDIA.WEIXIN)) {
                            ToastUtils.show("还木有安装微信哟～");
                            return;
                        }

                        String shareUrl = Hawk.get("shareImageUrl", "https://api.example/static/image/share.png");
                        ShareUtils.shareImageUrl(MainActivity.this, ShareUtils.SHARE_WEIXIN_CIRCLE, shareUrl, mShareListener);
                    }

                    @Override
                    public void onShareQzone() {
                        if (!UMShareAPI.get(MainActivity.this).isInstall(MainActivity.this, SHARE_MEDIA.QQ)) {
                            ToastUtils.show("还木有安装QQ空间哟～");
                            return;
                        }

                        String shareUrl = Hawk.get("shareImageUrl", "https://api.example/static/image/share.png");
                        ShareUtils.shareImageUrl(MainActivity.this, ShareUtils.SHARE_QZONE, shareUrl, mShareListener);
                    }

                    @Override
                    public void onOpenDrafts() {
                        // Drafts and material management both need a login; otherwise the login
                        // dialog opens instead.
                        Boolean isLogin = Hawk.get("user_is_login", false);
                        if (isLogin) {
                            navigateTo(DraftActivity.class);
                        } else {
                            showLoginDialog();
                        }
                    }

                    @Override
                    public void onOpenMaterials() {
                        Boolean isLogin = Hawk.get("user_is_login", false);
                        if (isLogin) {
                            navigateTo(MaterialManageActivity.class);
                        } else {
                            showLoginDialog();
                        }
                    }
                });
        settingDialog.show();
    }

    /**
     * Deletes the contents of the temp directory only when clear is true and the directory exists.
     * initViews passes the first-open flag, so drafts are wiped only on the very first launch.
     */
    private void clearDraftDir(Boolean clear) {
        if (clear) {
            String draftDir = StorageUtils.getSubDir("/temp");
            File draftFile = new File(draftDir);
            if (draftFile.exists() && draftFile.isDirectory()) {
                com.blankj.utilcode.util.FileUtils.deleteAllInDir(draftFile);
            }
        }
    }

    /**
     * Runs once after the views are bound. The order matters: lists and EventBus come first, then
     * layout sizing, the adapter and pager, header state and the guide, the ViewModels, the SDK
     * listeners, and finally network-backed prompts that need those pieces.
     */
    @Override
    public void initViews() {
        // ImmersionBar
        ImmersionBar.with(this)
                .statusBarView(R.id.top_view)
                .statusBarDarkFont(true)
                .init();

        // Starts the floating animation on the four star views.
        AnimationUtils2.startFloatAnimations(ivStar01, ivStar02, ivStar03, ivStar04);

        // These lists must exist before EventBus delivery, the adapter, showNoteBubble or
        // onDestroy use them. That is why they are created here, ahead of registration and adapter
        // construction.
        bookList = new ArrayList<>();
        notePopups = new ArrayList<>();

        EventBus.getDefault()
                .register(this);

        ViewGroup.LayoutParams topViewLp = llTop.getLayoutParams();
        // The top area is the status bar height plus a fixed 152 dp, so its content sits below the
        // status bar on every device.
        topViewLp.height = ImmersionBar.getStatusBarHeight(this) + QMUIDisplayHelper.dp2px(this, 152);
        llTop.setLayoutParams(topViewLp);

        // 设置跑马灯效果
        tvTopNote.setSelected(true);

        // Server notes cached in Hawk replace the three built-in notes only when at least one is
        // present.
        AppNoteBean appNote = Hawk.get("app_note");

        if (appNote != null && appNote.getData() != null && appNote.getData()
                .size() > 0) {

            noteList.addAll(appNote.getData());
        } else {
            noteList.add(new AppNoteBean.DataBean(ResourceUtils.getString(R.string.main_bottom_note01), "", ""));
            noteList.add(new AppNoteBean.DataBean(ResourceUtils.getString(R.string.main_bottom_note02), "", ""));
            noteList.add(new AppNoteBean.DataBean(ResourceUtils.getString(R.string.main_bottom_note03), "", ""));
        }

        // Sizes the pager to the height left over, capped by its ratio. With a 1080 × 2340 screen
        // at density 3: topHeight is 195, the height left is 2340 − (936 + 195) = 1209,
        // contentWidth is 1080 − 60 = 1020, and the cap is (int)(1020 × 1.3395349) = 1366, so the
        // pager stays at 1209.
        int height = QMUIDisplayHelper.getScreenHeight(this);
        int width = QMUIDisplayHelper.getScreenWidth(this);

        int topHeight = (int) (width * topHeightRatio);

        contentWidth = (width - QMUIDisplayHelper.dp2px(this, 20));
        viewpagerMaxHeight = (int) (contentWidth * viewpagerHeightRatio);
        viewpagerHeight = height - (QMUIDisplayHelper.dp2px(this, 312) + topHeight);
        if (viewpagerHeight > viewpagerMaxHeight) {
            viewpagerHeight = viewpagerMaxHeight;
        }

        RelativeLayout.LayoutParams rlp = (RelativeLayout.LayoutParams) viewpager.getLayoutParams();
        rlp.height = viewpagerHeight;
        viewpager.setLayoutParams(rlp);

        // The adapter shares the bookList instance and receives the computed height. Every
        // callback below checks login again before acting.
        viewpagerAdapter = new ShouZhangBookViewpagerAdapter(MainActivity.this, bookList, viewpagerHeight);
        viewpagerAdapter.setOnClickViewListener(new ShouZhangBookViewpagerAdapter.OnBookClickListener() {
            @Override
            public void onAddClick() {
                Boolean isLogin = Hawk.get("user_is_login", false);
                if (isLogin) {
                    bookCreateDialog = new NewBookDialog().attach(MainActivity.this);
                    bookCreateDialog.show();
                } else {
                    showLoginDialog();
                }
            }

            @Override
            public void onOpenBook(String bookId, String bookName) {
                Boolean isLogin = Hawk.get("user_is_login", false);
                if (isLogin) {
                    Intent intent = new Intent(MainActivity.this, ShouZhangBookDetailActivity.class);
                    intent.putExtra("bookId", bookId);
                    intent.putExtra("bookName", bookName);
                    startActivity(intent);
                } else {
                    showLoginDialog();
                }
            }

            @Override
            public void onEditClick(ShouZhangBookBean book) {
                Boolean isLogin = Hawk.get("user_is_login", false);
                if (isLogin) {
                    editBookDialog = new BookSettingDialog()
                            .setContext(MainActivity.this)
                            .bindBook(book);
                    editBookDialog.show();
                } else {
                    showLoginDialog();
                }
            }

            @Override
            public void onShareClick(ShouZhangBookBean book) {
                Boolean isLogin = Hawk.get("user_is_login", false);
                if (isLogin) {
                    // A book with no share URL does nothing when its share button is tapped; no
                    // dialog and no toast appear.
                    String shareUrl = book.getShare_url();
                    String bookName = book.getName();

                    if (TextUtils.isEmpty(shareUrl)) {
                        return;
                    }

                    ShareDialog3 shareDialog = new ShareDialog3()
                            .withContext(MainActivity.this)
                            .setListener(new ShareDialog3.ShareListener() {

                                @Override
                                public void onWechat() {
                                    if (!UMShareAPI.get(MainActivity.this).isInstall(MainActivity.this, SHARE_MEDIA.WEIXIN)) {
                                        ToastUtils.show("还木有安装微信哟～");
                                        return;
                                    }

                                    ShareUtils.shareWebPage(MainActivity.this, ShareUtils.SHARE_WEIXIN, bookName, "", "", shareUrl, mShareListener);
                                }

                                @Override
                                public void onCircle() {
                                    if (!UMShareAPI.get(MainActivity.this).isInstall(MainActivity.this, SHARE_MEDIA.WEIXIN)) {
                                        ToastUtils.show("还木有安装微信哟～");
                                        return;
                                    }

                                    ShareUtils.shareWebPage(MainActivity.this, ShareUtils.SHARE_WEIXIN_CIRCLE, bookName, "", "", shareUrl, mShareListener);
                                }

                                @Override
                                public void onQq() {
                                    if (!UMShareAPI.get(MainActivity.this).isInstall(MainActivity.this, SHARE_MEDIA.QQ)) {
                                        ToastUtils.show("还木有安装QQ哟～");
                                        return;
                                    }

                                    ShareUtils.shareWebPage(MainActivity.this, ShareUtils.SHARE_QQ, bookName, "", "", shareUrl, mShareListener);
                                }

                                @Override
                                public void onQqZone() {
                                    if (!UMShareAPI.get(MainActivity.this).isInstall(MainActivity.this, SHARE_MEDIA.QQ)) {
                                        ToastUtils.show("还木有安装QQ空间哟～");
                                        return;
                                    }

                                    ShareUtils.shareWebPage(MainActivity.this, ShareUtils.SHARE_QZONE, bookName, "", "", shareUrl, mShareListener);
                                }
                            });
                    shareDialog.show();
                } else {
                    showLoginDialog();
                }
            }

            @Override
            public void onLoginRequired() {
                showLoginDialog();
            }
        });
        // Keeps up to five pages on each side of the current one alive, and leaves 20 dp between
        // pages.
        viewpager.setOffscreenPageLimit(5);
        viewpager.setPageMargin(QMUIDisplayHelper.dp2px(this, 20));
        viewpager.setAdapter(viewpagerAdapter);
        viewpager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                SoundPlayer.getInstance()
                        .playSound(5);
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });

        // The header is first drawn from the cached login state. When logged in, loadUserInfo
        // later refreshes it from the server through userInfoLiveData.
        Boolean isLogin = Hawk.get("user_is_login", false);
        Boolean isFirstGuide = Hawk.get("is_first_open", true);
        updateUserInfo(isLogin);

        // 首次打开时清空temp目录
        clearDraftDir(isFirstGuide);

        // On first open the permission check is paused while the guide shows. The guide's finish
        // handler redraws the header as a guest, turns the check back on and asks for storage
        // permission.
        if (isFirstGuide) {
            setPermissionCheckEnabled(false);

            new GuideDialog()
                    .show(MainActivity.this)
                    .setOnFinishListener(new GuideDialog.OnFinishListener() {
                        @Override
                        public void onFinish() {
                            updateUserInfo(false);

                            setPermissionCheckEnabled(true);

                            checkStoragePermission();

                            // Waits 2 seconds after the guide closes, or after start-up when there
                            // is no guide, before playing the lamb and showing the first note
                            // bubble.
                            tvNickname.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    if (lavLamb != null) {
                                        lavLamb.playAnimation();
                                    }

                                    showNoteBubble();
                                }
                            }, 2000);

                            // The draft guide panel appears only once per install. Closing it
                            // opens the settings dialog.
                            Boolean isShow = Hawk.get("guide_draft", false);
                            if (!isShow) {
                                BottomPanelDialog guideDraft = new BottomPanelDialog()
                                        .show(MainActivity.this, R.layout.main_dialog_single_guide_draft)
                                        .setCloseListener(new BottomPanelDialog.OnCloseListener() {
                                            @Override
                                            public void onClose() {
                                                showSettingDialog();
                                            }
                                        });
                                guideDraft.show();

                                Hawk.put("guide_draft", true);
                            }
                        }
                    })
                    .show();
        } else {
            setPermissionCheckEnabled(true);

            tvNickname.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (lavLamb != null) {
                        lavLamb.playAnimation();
                    }

                    showNoteBubble();
                }
            }, 2000);
        }

        // viewModels
        initViewModels();

        // Ordering matters here: initViewModels has just run, so loadUserInfo, refreshBookList
        // (which calls loadBooks when logged in) and loadCovers all have their ViewModels and
        // observers ready.
        if (isLogin) {
            userViewModel.loadUserInfo();
        }

        // 刷新手账本列表
        refreshBookList(isLogin);

        // 手账封面列表
        shouZhangBookViewModel.loadCovers();

        // The share config is set on the SDK instance before mLoginListener and mBindListener are
        // passed to getPlatformInfo.
        UMShareConfig config = new UMShareConfig();
        config.isNeedAuthOnGetUserInfo(true);
        UMShareAPI.get(this).setShareConfig(config);

        // Shared by every share call on this screen; it only shows a toast for success, failure or
        // cancel.
        mShareListener = new UMShareListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onResult(SHARE_MEDIA share_media) {
                ToastUtils.show("分享成功");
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

        mLoginListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                // Reads openid and iconurl from the SDK's result map. Only QQ and WEIXIN map to a
                // type; any other platform sends an empty type.
                String openid = map.get("openid");
                String gender = map.get("gender");
                String avatar = map.get("iconurl");
                String type = share_media.equals(SHARE_MEDIA.QQ) ? "qq"
                        : (share_media.equals(SHARE_MEDIA.WEIXIN) ? "weixin" : "");

                SdkManager.getInstance()
                        .showLoading(MainActivity.this);
                // Platform logins send the openid as the account with an empty code, the stored
                // temporary nickname and the platform avatar. loginResult or loginError dismisses
                // the loading dialog shown just before.
                loginViewModel.login(type, openid, "", Hawk.get("user_temp_nickname", "念念"), avatar);
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtils.show("登录失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtils.show("登录取消");
            }
        };

        mBindListener = new UMAuthListener() {
            @Override
            public void onStart(SHARE_MEDIA share_media) {

            }

            @Override
            public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
                String openid = map.get("openid");
                String gender = map.get("gender");
                String avatar = map.get("iconurl");
                String type = share_media.equals(SHARE_MEDIA.QQ) ? "qq"
                        : (share_media.equals(SHARE_MEDIA.WEIXIN) ? "weixin" : "");

                // Binding sends the platform openid with an empty code. The outcome arrives in
                // bindResultLiveData, which refreshes the open bind-account dialog.
                userViewModel.bindAccount(type, openid, "");
            }

            @Override
            public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
                ToastUtils.show("绑定失败");
            }

            @Override
            public void onCancel(SHARE_MEDIA share_media, int i) {
                ToastUtils.show("取消绑定");
            }
        };

        // The draft prompt appears only for logged-in users, and only after the ViewModels exist,
        // because restoring a draft needs templateViewModel.
        if (isLogin) {
            // 判断是否有未完成的草稿
            checkUnfinishedDraft();
        }

        // The material, campaign and update prompts are held back on first open, so they do not
        // stack on top of the guide dialog.
        if (!isFirstGuide) {
            // 获取素材更新弹窗
            commonViewModel.loadNewMaterial();

            // 获取活动弹框
            commonViewModel.loadActivity();

            // 判断App是否有版本更新
            checkAppUpdate();
        }
    }

    /**
     * Opens the editor on the restored draft with its JSON path and directory, the temporary flag
     * set and edit type 4, then dismisses the loading dialog left open since the draft confirm
     * handler.
     */
    private void openEditor(String path, String dir) {
        // 打开编辑页面
        Bundle bundle = new Bundle();
        bundle.putString("JSON_PATH", path);
        bundle.putString("DRAFT_DIR", dir);
        bundle.putBoolean("TEMPORARY_FLAG", true);
        bundle.putInt("EDIT_TYPE", 4);

        navigateTo(EditActivity.class, bundle);
        SdkManager.getInstance()
                .dismiss();
    }

}
