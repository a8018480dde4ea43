/*
 * Shows an error state for image analysis made of an icon, a message and a retry button, all
 * inflated from one layout. The two show methods pick the string and drawable resources for the
 * no-result case or the load-failure case and pass them, along with the caller's click listener,
 * to setContent, which fills the three child views.
 */
package com.lenovo.menu_assistant.view;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.appcompat.widget.AppCompatTextView;
import androidx.constraintlayout.widget.ConstraintLayout;

import com.lenovo.menu_assistant.R;

public class ImageAnalyseErrorView extends ConstraintLayout {

    public AppCompatTextView messageText;
    public AppCompatTextView retryButton;
    public AppCompatImageView iconView;

    public ImageAnalyseErrorView ( @NonNull Context context, @Nullable AttributeSet attrs ) {
        super( context, attrs );
        initViews();
    }

    public ImageAnalyseErrorView ( @NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr ) {
        super( context, attrs, defStyleAttr );
        initViews();
    }

    public void showNoResult ( View.OnClickListener listener ) {
        setContent(
                getResources().getString( R.string.no_result ),
                getResources().getString( R.string.retry_analyse ),
                getResources().getDrawable( R.drawable.no_result ),
                listener

        );
    }

    public void showLoadFailed ( View.OnClickListener listener ) {
        setContent(
                getResources().getString( R.string.request_error ),
                getResources().getString( R.string.reload_image ),
                getResources().getDrawable( R.drawable.load_failed_warning ),
                listener
        );
    }

    /**
     * Both constructors call this, and it must run before setContent, since the three fields stay
     * null until the layout is inflated.
     */
    public final void initViews () {
        LayoutInflater.from( getContext() ).inflate( R.layout.view_result_error, this, true );
        messageText = findViewById( R.id.message );
        retryButton = findViewById( R.id.retryAnalyse );
        iconView = findViewById( R.id.icon );
    }

    public void setContent( String messageContent, String retryButtonLabel, Drawable drawable, View.OnClickListener onClickListener ) {
        messageText.setText( messageContent );
        retryButton.setText( retryButtonLabel );
        iconView.setImageDrawable( drawable  );
        // Replaces any earlier listener, so the retry button acts only for the case shown most
        // recently.
        retryButton.setOnClickListener( onClickListener );

    }

}
