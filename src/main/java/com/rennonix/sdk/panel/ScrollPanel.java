/*
 * Builds a scrollable panel entirely in code: a FrameLayout holds a ScrollView whose
 * RelativeLayout content stacks a header card, an info card, an image card and a bottom spacer,
 * with a full-size loading overlay added above it. The cards are chained vertically by
 * RelativeLayout BELOW rules that point at ids of the form ActionCodes.idBase + n, so each id set
 * here is also a layout anchor for another view. Seven views are clickable, and onClick passes the
 * clicked view's raw id to one OnButtonClickListener. Callers fill in text through the public view
 * fields and toggle the overlay with showLoading and hideLoading.
 */
package com.rennonix.sdk.panel;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.rennonix.sdk.action.ActionCodes;
import com.rennonix.sdk.ui.LoadingDialogHelper;

/**
 * Acts as the click listener for every clickable child it creates, so all clicks go through one
 * onClick.
 */
public class ScrollPanel extends FrameLayout implements View.OnClickListener {

    /**
     * Progress view hosted inside overlayLayout; created and attached once in the constructor.
     */
    private ProgressOverlay loadingView;
    /**
     * Full-size container added after the ScrollView, so FrameLayout draws it on top of the
     * content; it starts GONE and is shown only while loading.
     */
    private FrameLayout overlayLayout;

    /**
     * Layout params given to the ScrollView in the constructor.
     */
    public LinearLayout.LayoutParams linearParams;
    public TextView actionButton;
    public RelativeLayout bottomSection;
    public TextView infoText;
    public RelativeLayout contentLayout;
    /**
     * Scratch params shared by every builder method: each child gets a fresh instance that is
     * applied before the field is reassigned. After construction it holds whatever was assigned
     * last, so don't reuse it to change a view that was already built.
     */
    public RelativeLayout.LayoutParams layoutParams;
    private OnButtonClickListener listener;
    public TextView positiveButton;
    public TextView negativeButton;
    public RelativeLayout spacer;
    public TextView leftButton;
    public TextView rightButton;
    public TextView titleText;
    public RelativeLayout headerSection;
    public TextView subtitleText;
    /**
     * Kept so createTitleRow and createButton, which take no Context argument, can create views;
     * it must be set before any init method runs.
     */
    public Context context;
    public RelativeLayout imageSection;
    public TextView valueText;
    /**
     * Plain ARGB ints; changing them after construction does not recolor views, because the init
     * methods read them only once.
     */
    public int grayColor = 0xFF888888;
    /**
     * Fill color of the primary buttons and the text color of the accent labels.
     */
    public int accentColor = 0xFFFF7800;

    /**
     * Lint-only annotation; it adds no runtime version check.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    public ScrollPanel(Context context) {
        super(context);
        this.context = context;
        // The same light gray is used for title-row dividers, so a divider blends with the gap
        // between cards.
        setBackgroundColor(0xFFF2F2F2);

        ScrollView scrollView = new ScrollView(context);
        // The ScrollView is added first so the overlay added later stacks above it.
        scrollView.setVerticalScrollBarEnabled(false);
        linearParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        scrollView.setLayoutParams(linearParams);
        addView(scrollView);
        contentLayout = new RelativeLayout(context);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // Leaves a 10 dp inset (as passed to dpToPx) around the whole stack of cards.
        layoutParams.setMargins(LoadingDialogHelper.dpToPx(10f), LoadingDialogHelper.dpToPx(10f), LoadingDialogHelper.dpToPx(10f), LoadingDialogHelper.dpToPx(10f));
        contentLayout.setLayoutParams(layoutParams);
        scrollView.addView(contentLayout);

        // The header has no BELOW rule and sits at the top; the info card anchors below the
        // header's id (+0), the image card below the info card's id (+8), and the spacer below the
        // image card's id (+12).
        initHeaderSection(context);
        initInfoSection(context);
        initImageSection(context);
        initSpacer(context);

        overlayLayout = new FrameLayout(context);
        overlayLayout.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // The container is disabled and starts GONE; only its visibility is changed later.
        overlayLayout.setEnabled(false);
        addView(overlayLayout);

        loadingView = new ProgressOverlay(context);
        overlayLayout.addView(loadingView.getView());
        overlayLayout.setVisibility(GONE);
    }

    /**
     * Hides the overlay container and then asks the progress view to hide; each step is skipped if
     * its field is null.
     */
    public void hideLoading() {
        if (overlayLayout != null) {
            overlayLayout.setVisibility(GONE);
        }
        if (loadingView != null) {
            loadingView.hide();
        }
    }

    /**
     * Passes the message to the progress view first, then makes the container visible so the
     * overlay appears with that message.
     */
    public void showLoading(String message) {
        if (loadingView != null) {
            loadingView.show(message);
        }
        if (overlayLayout != null) {
            overlayLayout.setVisibility(VISIBLE);
        }
    }

    /**
     * Returns a 40 dp high row with a bold 16-size left label and a 1 dp divider along its bottom
     * edge. The caller must add the row to a parent and give it an id if other views anchor to it.
     * Because it reassigns the shared layoutParams field, callers apply their own params before
     * calling it.
     */
    public RelativeLayout createTitleRow(String title) {
        RelativeLayout titleLayout = new RelativeLayout(context);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LoadingDialogHelper.dpToPx(40f));
        titleLayout.setLayoutParams(layoutParams);

        TextView textView = new TextView(context);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(LoadingDialogHelper.dpToPx(10f), 0, 0, 0);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textView.setLayoutParams(layoutParams);
        titleLayout.addView(textView);
        textView.setText(title);
        textView.getPaint().setFakeBoldText(true);
        textView.setTextColor(Color.BLACK);
        // dpToPx returns a pixel count, so the size is set in raw pixels to avoid scaling it a
        // second time.
        textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, LoadingDialogHelper.dpToPx(16f));

        View divider = new View(context);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LoadingDialogHelper.dpToPx(1f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
        divider.setLayoutParams(layoutParams);
        divider.setBackgroundColor(0xFFF2F2F2);
        titleLayout.addView(divider);

        return titleLayout;
    }

    /**
     * Builds a centered, 12-size label whose background runs from startColor to endColor, top to
     * bottom, with a 1 dp stroke and rounded corners. Passing equal start and end colors gives a
     * flat fill. cornerRadius is in the same units as the other dpToPx arguments; 15 is passed
     * everywhere here. The caller sets the id, layout params and click listener.
     */
    public TextView createButton(String text, int textColor, int startColor, int endColor, int strokeColor, int cornerRadius) {
        TextView button = new TextView(context);
        button.setGravity(Gravity.CENTER);
        button.setText(text);
        button.setTextColor(textColor);

        GradientDrawable backgroundDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{startColor, endColor});
        backgroundDrawable.setStroke(LoadingDialogHelper.dpToPx(1f), strokeColor);
        backgroundDrawable.setCornerRadius(LoadingDialogHelper.dpToPx(cornerRadius));
        button.setBackgroundDrawable(backgroundDrawable);
        button.setTextSize(TypedValue.COMPLEX_UNIT_PX, LoadingDialogHelper.dpToPx(12f));

        return button;
    }

    /**
     * Image card: a white 150 dp block under the info card, holding a title row (id +11) and a 120
     * dp area below it. That area centers a group made of a button (id +13), a hint line below the
     * button (id +14) and a second line below the hint.
     */
    public void initImageSection(Context context) {
        imageSection = new RelativeLayout(context);
        // Id +12 is the anchor the spacer uses to sit below this card.
        imageSection.setId(ActionCodes.idBase + 12);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LoadingDialogHelper.dpToPx(150f));
        layoutParams.setMargins(LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(5f), LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(5f));
        layoutParams.addRule(RelativeLayout.BELOW, ActionCodes.idBase + 8);
        imageSection.setLayoutParams(layoutParams);
        contentLayout.addView(imageSection);
        imageSection.setBackgroundColor(Color.WHITE);

        // The shared layoutParams field is overwritten inside createTitleRow, which is why
        // imageSection's params were applied above first.
        RelativeLayout imageTitle = createTitleRow("");
        imageTitle.setId(ActionCodes.idBase + 11);
        imageSection.addView(imageTitle);

        RelativeLayout imageContent = new RelativeLayout(context);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LoadingDialogHelper.dpToPx(120f));
        layoutParams.addRule(RelativeLayout.BELOW, ActionCodes.idBase + 11);
        imageContent.setLayoutParams(layoutParams);
        imageSection.addView(imageContent);

        RelativeLayout imageInfo = new RelativeLayout(context);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Centering a wrap-content group keeps the button and the two hint lines together in the
        // middle of the area.
        layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        imageInfo.setLayoutParams(layoutParams);

        // This is the only assignment of the actionButton field, since initHeaderSection uses a
        // local variable with the same name.
        actionButton = createButton("", Color.WHITE, accentColor, accentColor, Color.WHITE, 15);
        layoutParams = new RelativeLayout.LayoutParams(LoadingDialogHelper.dpToPx(70f), LoadingDialogHelper.dpToPx(30f));
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        layoutParams.setMargins(LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(0f));
        actionButton.setId(ActionCodes.idBase + 13);
        actionButton.setLayoutParams(layoutParams);
        // Clicks arrive in onClick and are reported with id idBase + 13.
        actionButton.setOnClickListener(this);
        imageInfo.addView(actionButton);

        TextView hintText = new TextView(context);
        hintText.setId(ActionCodes.idBase + 14);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(5f), LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(0f));
        // The hint chains below the button by id +13, and the next line chains below the hint by
        // id +14, so each text sits one under the other.
        layoutParams.addRule(RelativeLayout.BELOW, ActionCodes.idBase + 13);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        hintText.setLayoutParams(layoutParams);
        imageInfo.addView(hintText);
        hintText.setText("");

        TextView subHintText = new TextView(context);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.setMargins(LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(5f), LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(0f));
        layoutParams.addRule(RelativeLayout.BELOW, ActionCodes.idBase + 14);
        layoutParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        subHintText.setLayoutParams(layoutParams);
        subHintText.setText("");
        imageInfo.addView(subHintText);

        imageContent.addView(imageInfo);
    }

    /**
     * Replaces any earlier listener; passing null makes onClick ignore clicks.
     */
    public void setListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    /**
     * Adds a 10 dp empty strip under the image card (id +12), giving the scrolled content some
     * space at the bottom.
     */
    public void initSpacer(Context context) {
        spacer = new RelativeLayout(context);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LoadingDialogHelper.dpToPx(10f));
        layoutParams.setMargins(LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(0f));
        layoutParams.addRule(RelativeLayout.BELOW, ActionCodes.idBase + 12);
        spacer.setLayoutParams(layoutParams);
        contentLayout.addView(spacer);
    }

    /**
     * Header card: a white 100 dp block (id +0) at the top, made of a 40 dp title row (id +1) and
     * a 60 dp row below it. The lower row shows a 40 dp icon and, to its right, a group with a
     * bold title, a clickable subtitle and two buttons.
     */
    public void initHeaderSection(Context context) {
        headerSection = new RelativeLayout(context);
        headerSection.setId(ActionCodes.idBase + 0);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LoadingDialogHelper.dpToPx(100f));
        layoutParams.setMargins(LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(10f), LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(5f));
        headerSection.setLayoutParams(layoutParams);
        headerSection.setBackgroundColor(Color.WHITE);
        contentLayout.addView(headerSection);

        // The title row gets id +1 so the content row can anchor below it.
        RelativeLayout titleRow = createTitleRow("");
        titleRow.setId(ActionCodes.idBase + 1);
        headerSection.addView(titleRow);

        // Local variable that shadows the actionButton field; this header link is reachable only
        // through its id +15 in click callbacks.
        TextView actionButton = new TextView(context);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LoadingDialogHelper.dpToPx(30f));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(10f), LoadingDialogHelper.dpToPx(0f));
        actionButton.setGravity(Gravity.CENTER);
        actionButton.setLayoutParams(layoutParams);
        titleRow.addView(actionButton);
        actionButton.setText("");
        actionButton.setBackgroundColor(Color.WHITE);
        // Click events from this view are forwarded as idBase + 15.
        actionButton.setTextColor(accentColor);
        actionButton.setId(ActionCodes.idBase + 15);
        actionButton.setOnClickListener(this);

        RelativeLayout headerContent = new RelativeLayout(context);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LoadingDialogHelper.dpToPx(60f));
        layoutParams.addRule(RelativeLayout.BELOW, ActionCodes.idBase + 1);
        headerContent.setLayoutParams(layoutParams);
        headerSection.addView(headerContent);

        ImageView icon = new ImageView(context);
        layoutParams = new RelativeLayout.LayoutParams(LoadingDialogHelper.dpToPx(40f), LoadingDialogHelper.dpToPx(40f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(LoadingDialogHelper.dpToPx(10f), LoadingDialogHelper.dpToPx(5f), LoadingDialogHelper.dpToPx(5f), LoadingDialogHelper.dpToPx(5f));
        icon.setLayoutParams(layoutParams);
        icon.setId(ActionCodes.idBase + 2);
        headerContent.addView(icon);
        // The drawable comes from LoadingDialogHelper.loadDrawable.
        icon.setImageDrawable(LoadingDialogHelper.loadDrawable(""));

        RelativeLayout textContent = new RelativeLayout(context);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Placed to the right of the icon (id +2) and centered vertically within the 60 dp row.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, ActionCodes.idBase + 2);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        textContent.setLayoutParams(layoutParams);
        headerContent.addView(textContent);

        titleText = new TextView(context);
        titleText.getPaint().setFakeBoldText(true);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        // Id +3 is the anchor that places subtitleText below the title.
        titleText.setId(ActionCodes.idBase + 3);
        titleText.setLayoutParams(layoutParams);
        textContent.addView(titleText);
        // Dashes are shown until a caller sets real text through titleText and subtitleText.
        titleText.setText("----");
        titleText.setTextColor(Color.BLACK);
        titleText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LoadingDialogHelper.dpToPx(15f));

        subtitleText = new TextView(context);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.BELOW, ActionCodes.idBase + 3);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        subtitleText.setLayoutParams(layoutParams);
        textContent.addView(subtitleText);
        subtitleText.setText("-----");
        subtitleText.setId(ActionCodes.idBase + 16);
        // The subtitle is clickable and reports idBase + 16.
        subtitleText.setOnClickListener(this);

        // leftButton is the filled accent button anchored to the group's right edge with a 10 dp
        // end margin, and it reports idBase + 4.
        leftButton = createButton("", Color.WHITE, accentColor, accentColor, Color.WHITE, 15);
        layoutParams = new RelativeLayout.LayoutParams(LoadingDialogHelper.dpToPx(70f), LoadingDialogHelper.dpToPx(30f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(10f), LoadingDialogHelper.dpToPx(0f));
        leftButton.setLayoutParams(layoutParams);
        leftButton.setId(ActionCodes.idBase + 4);
        textContent.addView(leftButton);
        leftButton.setOnClickListener(this);

        // rightButton is the white, gray-outlined button placed LEFT_OF leftButton (id +4) with a
        // 5 dp gap, and it reports idBase + 17.
        rightButton = createButton("", Color.BLACK, Color.WHITE, Color.WHITE, 0xFFD8D8D8, 15);
        rightButton.setId(ActionCodes.idBase + 17);
        layoutParams = new RelativeLayout.LayoutParams(LoadingDialogHelper.dpToPx(70f), LoadingDialogHelper.dpToPx(30f));
        layoutParams.addRule(RelativeLayout.LEFT_OF, ActionCodes.idBase + 4);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(5f), LoadingDialogHelper.dpToPx(0f));
        rightButton.setLayoutParams(layoutParams);
        rightButton.setOnClickListener(this);
        textContent.addView(rightButton);
    }

    /**
     * Info card: a white 100 dp block (id +8) below the header, made of a title row (id +5) and a
     * 60 dp row below it. The title row holds a right-aligned, non-clickable accent label
     * (infoText). The lower row holds a large bold accent label, a value beside it and two
     * buttons.
     */
    public void initInfoSection(Context context) {
        bottomSection = new RelativeLayout(context);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LoadingDialogHelper.dpToPx(100f));
        layoutParams.setMargins(LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(5f), LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(5f));
        // Anchoring BELOW id +0 puts this card under the header, and its own id +8 is what the
        // image card anchors to.
        layoutParams.addRule(RelativeLayout.BELOW, ActionCodes.idBase + 0);
        bottomSection.setId(ActionCodes.idBase + 8);
        bottomSection.setLayoutParams(layoutParams);
        contentLayout.addView(bottomSection);
        bottomSection.setBackgroundColor(Color.WHITE);

        RelativeLayout infoTitle = createTitleRow("");
        infoTitle.setId(ActionCodes.idBase + 5);
        bottomSection.addView(infoTitle);

        infoText = new TextView(context);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, LoadingDialogHelper.dpToPx(30f));
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.setMargins(LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(10f), LoadingDialogHelper.dpToPx(0f));
        infoText.setGravity(Gravity.CENTER);
        infoText.setLayoutParams(layoutParams);
        // infoText is added into the title row, not the card, so it lines up vertically with the
        // row's title label.
        infoTitle.addView(infoText);
        infoText.setText("");
        infoText.setBackgroundColor(Color.WHITE);
        infoText.setTextColor(accentColor);

        RelativeLayout infoContent = new RelativeLayout(context);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, LoadingDialogHelper.dpToPx(60f));
        layoutParams.addRule(RelativeLayout.BELOW, ActionCodes.idBase + 5);
        infoContent.setLayoutParams(layoutParams);
        bottomSection.addView(infoContent);

        TextView leadingText = new TextView(context);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        layoutParams.setMargins(LoadingDialogHelper.dpToPx(10f), LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(0f));
        leadingText.setLayoutParams(layoutParams);
        leadingText.setText("");
        // Id +6 lets valueText follow directly to the right of this label.
        leadingText.setId(ActionCodes.idBase + 6);
        leadingText.setTextColor(accentColor);
        leadingText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LoadingDialogHelper.dpToPx(25f));
        leadingText.getPaint().setFakeBoldText(true);
        infoContent.addView(leadingText);

        valueText = new TextView(context);
        layoutParams = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        // With both texts at size 25 and bold, the label and value read as one large figure.
        layoutParams.addRule(RelativeLayout.RIGHT_OF, ActionCodes.idBase + 6);
        valueText.setLayoutParams(layoutParams);
        valueText.setText("");
        valueText.setTextColor(Color.BLACK);
        valueText.setTextSize(TypedValue.COMPLEX_UNIT_PX, LoadingDialogHelper.dpToPx(25f));
        valueText.getPaint().setFakeBoldText(true);
        infoContent.addView(valueText);

        // positiveButton (id +7) sits at the right edge and reports idBase + 7, while
        // negativeButton sits to its left and reports idBase + 18.
        positiveButton = createButton("", Color.WHITE, accentColor, accentColor, Color.WHITE, 15);
        layoutParams = new RelativeLayout.LayoutParams(LoadingDialogHelper.dpToPx(70f), LoadingDialogHelper.dpToPx(30f));
        layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(10f), LoadingDialogHelper.dpToPx(0f));
        positiveButton.setLayoutParams(layoutParams);
        positiveButton.setId(ActionCodes.idBase + 7);
        positiveButton.setOnClickListener(this);
        infoContent.addView(positiveButton);

        negativeButton = createButton("", Color.BLACK, Color.WHITE, Color.WHITE, 0xFFD8D8D8, 15);
        layoutParams = new RelativeLayout.LayoutParams(LoadingDialogHelper.dpToPx(70f), LoadingDialogHelper.dpToPx(30f));
        // LEFT_OF id +7 keeps the outlined button beside the filled one, with 5 dp between them.
        layoutParams.addRule(RelativeLayout.LEFT_OF, ActionCodes.idBase + 7);
        layoutParams.addRule(RelativeLayout.CENTER_VERTICAL);
        layoutParams.setMargins(LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(0f), LoadingDialogHelper.dpToPx(5f), LoadingDialogHelper.dpToPx(0f));
        negativeButton.setLayoutParams(layoutParams);
        negativeButton.setId(ActionCodes.idBase + 18);
        negativeButton.setOnClickListener(this);
        infoContent.addView(negativeButton);
    }

    // Forwards the clicked view's id (an offset from ActionCodes.idBase) to the listener.
    @Override
    public void onClick(View view) {
        // Without a listener the click is dropped. With one, the id is one of idBase + 4, 7, 13,
        // 15, 16, 17 or 18.
        if (listener != null) {
            listener.onButtonClick(view.getId());
        }
    }

    /**
     * Receives the raw view id, so implementations compare it against ActionCodes.idBase plus the
     * offsets set in the init methods.
     */
    public interface OnButtonClickListener {
        void onButtonClick(int viewId);
    }
}
