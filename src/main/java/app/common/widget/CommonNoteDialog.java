/*
 * A confirm/cancel dialog on top of BaseDialog, showing a title, a message body and two text
 * buttons looked up in initView. bindContext stores the context and passes it to init. The chained
 * setters write straight into the view fields, so they must run after initView has filled them.
 * Otherwise they fail on a null field. Each button plays a click sound, tells the optional
 * listener which side was chosen and then closes the dialog.
 */
package app.common.widget;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import app.dialog2.BaseDialog;
import app.support.SoundPlayer;

import com.valmevik.module_common.R;

public class CommonNoteDialog extends BaseDialog {


    /**
     * Gets exactly one of these calls per button tap, made before the dialog is dismissed.
     */
    public interface Callback2 {

       void onConfirm();
       void onCancel();

    }

    public TextView titleView;
    public TextView contentTextView;
    public TextView confirmView;
    public TextView cancelView;
    public Callback2 listener;
    public Context context;

    /**
     * Returns this so the setters can be chained onto the same expression after init has run.
     */
    public CommonNoteDialog bindContext(Context context){

        this.context = context;
        init(context);

        return  this;
    }








    @Override
    public int getLayoutId() {
        return R.layout.common_dialog_option_with_note;
    }

    @Override
    public void initView() {
         titleView = getContentView().findViewById(R.id.tv_title);
         contentTextView = getContentView().findViewById(R.id.tv_content);
         confirmView = getContentView().findViewById(R.id.tv_confirm);
         cancelView = getContentView().findViewById(R.id.tv_cancel);

         // The dialog is dismissed even when no listener is set. A tap with a null listener only
         // plays the sound and closes.
         confirmView.setOnClickListener(new View.OnClickListener() {
             @Override
             public void onClick(View v) {

                 SoundPlayer.getInstance().playClickSound();

                 if(listener!=null){
                     listener.onConfirm();
                 }
                 dismiss();
             }
         });

        cancelView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                SoundPlayer.getInstance().playClickSound();
                if(listener!=null){
                    listener.onCancel();
                }
                dismiss();
            }
        });
    }


    /**
     * Like the other text setters, this needs titleView to be non-null, which only holds once
     * initView has looked it up.
     */
    public CommonNoteDialog setTitle(String title){
        titleView.setText(title);
        return this;
    }

    public CommonNoteDialog setContent(String content){
        contentTextView.setText(content);
        return this;
    }


    public CommonNoteDialog setCancelText(String cancelText){
        cancelView.setText(cancelText);
        return this;
    }

    public CommonNoteDialog setConfirmText(String confirmText){
        confirmView.setText(confirmText);
        return this;
    }

    /**
     * Passing null is allowed: both buttons then just close the dialog.
     */
    public CommonNoteDialog setListener(Callback2 listener){
        this.listener = listener;
        return this;
    }





}
