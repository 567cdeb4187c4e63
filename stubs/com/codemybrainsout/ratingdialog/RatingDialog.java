// Replacement for the rating dialog library com.codemybrainsout.rating:ratingdialog, written from
// MainActivity's calls: the served 1.0.8 is built on android.support.v7 and lacks NotNowListener,
// and 2.0.0 has another API. Its views are built in code.
package com.codemybrainsout.ratingdialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

/**
 * A title and a rating bar. A rating at or above the threshold opens the store page and closes;
 * a lower one shows the feedback form. The positive button closes and calls the NotNowListener.
 */
public class RatingDialog extends Dialog {

    public interface NotNowListener {
        void onNotNowClick();
    }

    private final Builder builder;
    private final LinearLayout formLayout;
    private final EditText feedbackText;
    private NotNowListener notNowListener;

    private RatingDialog(final Builder builder) {
        super(builder.context);
        this.builder = builder;
        Context context = builder.context;

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        int padding = (int) (16 * context.getResources().getDisplayMetrics().density);
        root.setPadding(padding, padding, padding, padding);

        TextView title = new TextView(context);
        title.setText(builder.title);
        title.setTextColor(color(builder.titleTextColor));
        root.addView(title);

        final RatingBar ratingBar = new RatingBar(context);
        ratingBar.setNumStars(5);
        ratingBar.setStepSize(1);
        ratingBar.setProgressTintList(ColorStateList.valueOf(color(builder.ratingBarColor)));
        root.addView(ratingBar, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));

        final Button positiveButton = addButton(root, builder.positiveButtonText, builder.positiveButtonTextColor,
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        dismiss();
                        if (notNowListener != null) {
                            notNowListener.onNotNowClick();
                        }
                    }
                });

        formLayout = new LinearLayout(context);
        formLayout.setOrientation(LinearLayout.VERTICAL);
        formLayout.setVisibility(View.GONE);
        TextView formTitle = new TextView(context);
        formTitle.setText(builder.formTitle);
        formLayout.addView(formTitle);
        feedbackText = new EditText(context);
        feedbackText.setHint(builder.formHint);
        formLayout.addView(feedbackText);
        addButton(formLayout, builder.formSubmitText, builder.positiveButtonTextColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String feedback = feedbackText.getText().toString().trim();
                // Empty feedback keeps the form open.
                if (feedback.isEmpty()) {
                    // Here an empty feedback only returns. The library also plays a shake
                    // animation on the feedback field.
                    return;
                }
                if (builder.formListener != null) {
                    builder.formListener.onFormSubmitted(feedback);
                }
                dismiss();
            }
        });
        addButton(formLayout, builder.formCancelText, builder.negativeButtonTextColor, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        root.addView(formLayout);

        ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
            @Override
            public void onRatingChanged(RatingBar bar, float rating, boolean fromUser) {
                boolean thresholdCleared = rating >= builder.threshold;
                if (builder.ratingListener != null) {
                    builder.ratingListener.onRatingSelected(rating, thresholdCleared);
                }
                if (thresholdCleared) {
                    getContext().startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(builder.playstoreUrl)));
                    dismiss();
                } else {
                    positiveButton.setVisibility(View.GONE);
                    formLayout.setVisibility(View.VISIBLE);
                }
            }
        });
        setContentView(root);
    }

    private Button addButton(LinearLayout parent, String text, int colorResId, View.OnClickListener listener) {
        Button button = new Button(builder.context);
        button.setText(text);
        button.setTextColor(color(colorResId));
        button.setOnClickListener(listener);
        parent.addView(button);
        return button;
    }

    private int color(int colorResId) {
        return ContextCompat.getColor(builder.context, colorResId);
    }

    public void setNotNowListener(NotNowListener listener) {
        notNowListener = listener;
    }

    public static class Builder {

        public interface RatingDialogListener {
            void onRatingSelected(float rating, boolean thresholdCleared);
        }

        public interface RatingDialogFormListener {
            void onFormSubmitted(String feedback);
        }

        private final Context context;
        private float threshold;
        private String title, positiveButtonText, formTitle, formHint, formSubmitText, formCancelText, playstoreUrl;
        private int titleTextColor, positiveButtonTextColor, negativeButtonTextColor, ratingBarColor;
        private RatingDialogListener ratingListener;
        private RatingDialogFormListener formListener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder threshold(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder title(String title) {
            this.title = title;
            return this;
        }

        public Builder titleTextColor(int colorResId) {
            this.titleTextColor = colorResId;
            return this;
        }

        public Builder positiveButtonText(String text) {
            this.positiveButtonText = text;
            return this;
        }

        public Builder positiveButtonTextColor(int colorResId) {
            this.positiveButtonTextColor = colorResId;
            return this;
        }

        public Builder negativeButtonTextColor(int colorResId) {
            this.negativeButtonTextColor = colorResId;
            return this;
        }

        public Builder formTitle(String formTitle) {
            this.formTitle = formTitle;
            return this;
        }

        public Builder formHint(String formHint) {
            this.formHint = formHint;
            return this;
        }

        public Builder formSubmitText(String text) {
            this.formSubmitText = text;
            return this;
        }

        public Builder formCancelText(String text) {
            this.formCancelText = text;
            return this;
        }

        public Builder ratingBarColor(int colorResId) {
            this.ratingBarColor = colorResId;
            return this;
        }

        public Builder playstoreUrl(String playstoreUrl) {
            this.playstoreUrl = playstoreUrl;
            return this;
        }

        public Builder onRatingChanged(RatingDialogListener listener) {
            this.ratingListener = listener;
            return this;
        }

        public Builder onRatingBarFormSumbit(RatingDialogFormListener listener) {
            this.formListener = listener;
            return this;
        }

        public RatingDialog build() {
            return new RatingDialog(this);
        }
    }
}
