/*
 * A reusable dialog window with a title, a swappable content area and confirm and cancel buttons,
 * inflated from the base_dialog layout. The constructor removes the system title, makes the window
 * background transparent, moves the window upward and then inflates the layout. Callers fill the
 * content area through the addContentView variants and may register one confirm listener and one
 * cancel listener. Each button click runs its listener, if one is set, and then dismisses the
 * dialog.
 */
package com.xy.douqu.face.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.zenbemex.R;
import com.xy.douqu.face.Constant;

/**
 * 自定义对话框
 *
 */
public class BaseDialog extends Dialog{


    /**
     * These views are looked up in initUIData; setLayout looks up the title and content again in
     * the new layout but leaves the button fields pointing at the buttons found earlier.
     */
    TextView dialogTitle;
    RelativeLayout dialogContent;
    Button confirmButton,cancleButton;
    /**
     * Both listeners are optional; when one is null, its button only dismisses the dialog.
     */
    private onExecListener myExecListener;
    private onExecCancelListener myCancelListener;

    public void setOnExecListener( onExecListener myExecListener){
        this.myExecListener=myExecListener;
    }

    public interface onExecListener{
        void execSomething();
    }
    /**
     * Runs from the confirm click, before dismiss, so the listener still sees the dialog as
     * showing.
     */
    public void CallBack(){
        if(myExecListener!=null){
            myExecListener.execSomething();
        }
    }
    
    /**
     * Runs from the cancel click, before dismiss.
     */
    public void CallBackCancel(){
        if (myCancelListener != null) {
            myCancelListener.execCancelSomething();
        }
    }

    public interface onExecCancelListener{
        void execCancelSomething();
    }

    public void setOnCancelListener(onExecCancelListener onExecCancelListener){
        this.myCancelListener = onExecCancelListener;
    }


    /**
     * requestWindowFeature must come before initUIData calls setContentView, because Android
     * rejects feature requests once content has been added.
     */
    public BaseDialog(Context context) {
        super(context);
        //去掉标题栏
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        Window window=getWindow();
        window.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.mm_trans));

        android.view.WindowManager.LayoutParams p = window.getAttributes();
        // Shifts the window up by 5% of Constant.height; for example, a height of 1920 gives p.y =
        // -96.
        p.y=(int) (0-Constant.height*0.05);
        window.setAttributes(p);
        initUIData();

    }
    /**
     * Replaces whatever is in the content area with a full-width, wrap-height child. Java picks
     * the overload from the argument's static type, so a ViewGroup held in a View variable lands
     * here, not in the ViewGroup variant.
     */
    public void addContentView(View view){

        // dialogContent is null when a layout given to setLayout has no dialog_content view; the
        // call then does nothing.
        if(dialogContent!=null){
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    android.view.ViewGroup.LayoutParams.MATCH_PARENT,
                    android.view.ViewGroup.LayoutParams.WRAP_CONTENT);
            dialogContent.removeAllViews();
            dialogContent.addView(view, lp);
        }
    }

    /**
     * Keeps any layout params the ViewGroup already carries, instead of forcing match-parent
     * width.
     */
    public void addContentView(ViewGroup view){

        if(dialogContent!=null){
            dialogContent.removeAllViews();
            dialogContent.addView(view);
        }
    }

    public void removeContentView(){
        if(dialogContent!=null){
            dialogContent.removeAllViews();
        }
    }

    /**
     * Same replacement as addContentView, but the caller chooses the layout params.
     */
    public void addBaseDialogContentView(View view, LinearLayout.LayoutParams lp){
        if(dialogContent!=null){
            dialogContent.removeAllViews();
            dialogContent.addView(view, lp);
        }
    }

    /**
     * Wires both buttons to one listener class, which tells them apart by view id.
     */
    private void initUIData(){
        setContentView(R.layout.base_dialog);
        dialogTitle = (TextView) findViewById(R.id.dialog_title);
        dialogContent = (RelativeLayout) findViewById(R.id.dialog_content);
        confirmButton = (Button) findViewById(R.id.confirm);
        cancleButton = (Button) findViewById(R.id.cancel);
        confirmButton.setOnClickListener(new ButtonClickListener());
        cancleButton.setOnClickListener(new ButtonClickListener());
    }




    /**
     * Writes into the layout's own title view, because the window title was removed in the
     * constructor.
     */
    @Override
    public void setTitle(CharSequence title) {
        dialogTitle.setText(title);
    }
    public void setTitleColor(int color){
        dialogTitle.setTextColor(color);
    }

    @Override
    public void setTitle(int titleId) {
        dialogTitle.setText(titleId);
    }

    public void setOKButtonText(CharSequence text){
        confirmButton.setText(text);
    }

    public void setCancleButtonText(CharSequence text){
        cancleButton.setText(text);
    }

    /**
     * The new layout replaces base_dialog, so its title and content views must use the same ids.
     * Otherwise those fields become null and setTitle will throw.
     */
    public void setLayout(int layout_id){
        setContentView(layout_id);
        dialogTitle = (TextView) findViewById(R.id.dialog_title);
        dialogContent = (RelativeLayout) findViewById(R.id.dialog_content);
    }
    
    /**
     * Applies the given params to the content area directly, which sets its size inside the
     * RelativeLayout parent.
     */
    public void modifyWidthHeight(RelativeLayout.LayoutParams lp){
    	dialogContent.setLayoutParams(lp);
    }

    /**
     * value is a View visibility constant such as View.VISIBLE or View.GONE.
     */
    public void SetConfirmVisibty(int value){
        confirmButton.setVisibility(value);
    }
    public void setCancleVisibty(int value){

        cancleButton.setVisibility(value);
    }

    private class ButtonClickListener implements android.view.View.OnClickListener {

        @Override
        public void onClick(View v) {
            // The click decides by view id rather than by button object.
            switch (v.getId()) {
                case R.id.confirm:
                    CallBack();
                    dismiss();
                    break;
                case R.id.cancel:
                	CallBackCancel();
                    dismiss();
                    break;
                default:
                    break;
            }
        }
    }
}
