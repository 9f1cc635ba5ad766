/*
 * Collects the 49 views held under the ScrollView root of frg_main as typed final fields, so
 * callers use them without their own findViewById calls. inflate creates the view tree and passes
 * its root to bind. bind looks up every id below that root in a fixed order and throws
 * NullPointerException naming the first one it cannot find; otherwise it hands all 49 views to the
 * private constructor. Views are never looked up again, so each field keeps pointing at the view
 * found when bind ran.
 */
package com.ralvero.bluedio.commanai.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.SwitchCompat;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.viewbinding.ViewBinding;

import com.ralvero.bluedio.commanai.R;

/**
 * Holds the 49 views of R.layout.frg_main inside a ScrollView root. A finished object never has a
 * null field.
 */
public final class FrgMainBinding implements ViewBinding {
  /**
   * Returned by getRoot typed as ScrollView and not exposed as a field.
   */
  @NonNull
  private final ScrollView rootView;

  /**
   * A Button, while btnPlayPause and imbStop are ImageButtons; the XML tag for each id must keep
   * the class declared here or bind fails with ClassCastException.
   */
  @NonNull
  public final Button btnBleNone;

  @NonNull
  public final ImageButton btnPlayPause;

  @NonNull
  public final Button btnVolumDown;

  @NonNull
  public final Button btnVolumUp;

  @NonNull
  public final ImageButton imbStop;

  /**
   * ImageViews from imgBleList through ivVoice; an ImageButton in the XML would still satisfy
   * these, since ImageButton extends ImageView.
   */
  @NonNull
  public final ImageView imgBleList;

  @NonNull
  public final ImageView ivAnc;

  @NonNull
  public final ImageView ivGesture;

  @NonNull
  public final ImageView ivInteChange;

  @NonNull
  public final ImageView ivIntelle;

  @NonNull
  public final ImageView ivLight;

  @NonNull
  public final ImageView ivMic;

  @NonNull
  public final ImageView ivSleep;

  @NonNull
  public final ImageView ivTap;

  @NonNull
  public final ImageView ivVoice;

  /**
   * The ln fields mix ConstraintLayout and LinearLayout, so changing a container's tag in the XML
   * means changing its type here too.
   */
  @NonNull
  public final ConstraintLayout lnAnc;

  @NonNull
  public final LinearLayout lnBleNone;

  @NonNull
  public final ConstraintLayout lnCard;

  @NonNull
  public final ConstraintLayout lnGesture;

  @NonNull
  public final LinearLayout lnHear;

  @NonNull
  public final ConstraintLayout lnIntell;

  @NonNull
  public final LinearLayout lnLange;

  @NonNull
  public final ConstraintLayout lnLight;

  @NonNull
  public final ConstraintLayout lnSleep;

  @NonNull
  public final LinearLayout lnSport;

  @NonNull
  public final LinearLayout lnSportBludio;

  @NonNull
  public final ConstraintLayout lnStep;

  @NonNull
  public final ConstraintLayout lnTap;

  @NonNull
  public final ConstraintLayout lnVoice;

  /**
   * Declared as ProgressBar, so any subclass of it in the XML also passes the lookup.
   */
  @NonNull
  public final ProgressBar pbCloud;

  /**
   * The nine switches must be SwitchCompat or a subclass; the platform android.widget.Switch is a
   * separate class and would fail the cast.
   */
  @NonNull
  public final SwitchCompat swiAnc;

  @NonNull
  public final SwitchCompat swiCard;

  @NonNull
  public final SwitchCompat swiGesture;

  @NonNull
  public final SwitchCompat swiLight;

  @NonNull
  public final SwitchCompat swiSleep;

  @NonNull
  public final SwitchCompat swiStep;

  @NonNull
  public final SwitchCompat swiTap;

  @NonNull
  public final SwitchCompat swiVoice;

  @NonNull
  public final SwitchCompat switSpeech;

  /**
   * A LinearLayout found by id below the root; it cannot be the root, which bind casts to
   * ScrollView.
   */
  @NonNull
  public final LinearLayout topLinearLayout;

  /**
   * The nine text fields are typed TextView, so a Button or EditText tag would still pass, as both
   * extend TextView.
   */
  @NonNull
  public final TextView tvBleStau;

  @NonNull
  public final TextView tvCloudName;

  @NonNull
  public final TextView tvCloudWarn;

  @NonNull
  public final TextView tvFun;

  @NonNull
  public final TextView tvHear;

  @NonNull
  public final TextView tvLange;

  @NonNull
  public final TextView tvPushUrl;

  @NonNull
  public final TextView tvUpdate;

  @NonNull
  public final TextView tvWelcome;

  /**
   * Private, with 50 parameters filled by one call in bind. Many share a type, so reordering
   * either the parameters or that call still compiles and silently crosses fields.
   */
  private FrgMainBinding(@NonNull ScrollView rootView,
      @NonNull Button btnBleNone,
      @NonNull ImageButton btnPlayPause,
      @NonNull Button btnVolumDown,
      @NonNull Button btnVolumUp,
      @NonNull ImageButton imbStop,
      @NonNull ImageView imgBleList,
      @NonNull ImageView ivAnc,
      @NonNull ImageView ivGesture,
      @NonNull ImageView ivInteChange,
      @NonNull ImageView ivIntelle,
      @NonNull ImageView ivLight,
      @NonNull ImageView ivMic,
      @NonNull ImageView ivSleep,
      @NonNull ImageView ivTap,
      @NonNull ImageView ivVoice,
      @NonNull ConstraintLayout lnAnc,
      @NonNull LinearLayout lnBleNone,
      @NonNull ConstraintLayout lnCard,
      @NonNull ConstraintLayout lnGesture,
      @NonNull LinearLayout lnHear,
      @NonNull ConstraintLayout lnIntell,
      @NonNull LinearLayout lnLange,
      @NonNull ConstraintLayout lnLight,
      @NonNull ConstraintLayout lnSleep,
      @NonNull LinearLayout lnSport,
      @NonNull LinearLayout lnSportBludio,
      @NonNull ConstraintLayout lnStep,
      @NonNull ConstraintLayout lnTap,
      @NonNull ConstraintLayout lnVoice,
      @NonNull ProgressBar pbCloud,
      @NonNull SwitchCompat swiAnc,
      @NonNull SwitchCompat swiCard,
      @NonNull SwitchCompat swiGesture,
      @NonNull SwitchCompat swiLight,
      @NonNull SwitchCompat swiSleep,
      @NonNull SwitchCompat swiStep,
      @NonNull SwitchCompat swiTap,
      @NonNull SwitchCompat swiVoice,
      @NonNull SwitchCompat switSpeech,
      @NonNull LinearLayout topLinearLayout,
      @NonNull TextView tvBleStau,
      @NonNull TextView tvCloudName,
      @NonNull TextView tvCloudWarn,
      @NonNull TextView tvFun,
      @NonNull TextView tvHear,
      @NonNull TextView tvLange,
      @NonNull TextView tvPushUrl,
      @NonNull TextView tvUpdate,
      @NonNull TextView tvWelcome) {
    this.rootView = rootView;
    this.btnBleNone = btnBleNone;
    this.btnPlayPause = btnPlayPause;
    this.btnVolumDown = btnVolumDown;
    this.btnVolumUp = btnVolumUp;
    this.imbStop = imbStop;
    this.imgBleList = imgBleList;
    this.ivAnc = ivAnc;
    this.ivGesture = ivGesture;
    this.ivInteChange = ivInteChange;
    this.ivIntelle = ivIntelle;
    this.ivLight = ivLight;
    this.ivMic = ivMic;
    this.ivSleep = ivSleep;
    this.ivTap = ivTap;
    this.ivVoice = ivVoice;
    this.lnAnc = lnAnc;
    this.lnBleNone = lnBleNone;
    this.lnCard = lnCard;
    this.lnGesture = lnGesture;
    this.lnHear = lnHear;
    this.lnIntell = lnIntell;
    this.lnLange = lnLange;
    this.lnLight = lnLight;
    this.lnSleep = lnSleep;
    this.lnSport = lnSport;
    this.lnSportBludio = lnSportBludio;
    this.lnStep = lnStep;
    this.lnTap = lnTap;
    this.lnVoice = lnVoice;
    this.pbCloud = pbCloud;
    this.swiAnc = swiAnc;
    this.swiCard = swiCard;
    this.swiGesture = swiGesture;
    this.swiLight = swiLight;
    this.swiSleep = swiSleep;
    this.swiStep = swiStep;
    this.swiTap = swiTap;
    this.swiVoice = swiVoice;
    this.switSpeech = switSpeech;
    this.topLinearLayout = topLinearLayout;
    this.tvBleStau = tvBleStau;
    this.tvCloudName = tvCloudName;
    this.tvCloudWarn = tvCloudWarn;
    this.tvFun = tvFun;
    this.tvHear = tvHear;
    this.tvLange = tvLange;
    this.tvPushUrl = tvPushUrl;
    this.tvUpdate = tvUpdate;
    this.tvWelcome = tvWelcome;
  }

  /**
   * Returns the root that was passed to bind, narrowed to ScrollView for callers.
   */
  @Override
  @NonNull
  public ScrollView getRoot() {
    return rootView;
  }

  @NonNull
  public static FrgMainBinding inflate(@NonNull LayoutInflater inflater) {
    // Returns a detached root; the caller places getRoot in its own hierarchy.
    return inflate(inflater, null, false);
  }

  @NonNull
  public static FrgMainBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup parent, boolean attachToParent) {
    // attachToRoot stays false so the returned view is the layout root that bind expects, not the
    // parent.
    View root = inflater.inflate(R.layout.frg_main, parent, false);
    // A true attachToParent with a null parent throws NullPointerException at addView.
    if (attachToParent) {
      // The root is attached before bind runs, so a missing view throws with the root already
      // inside parent.
      parent.addView(root);
    }
    return bind(root);
  }

  @NonNull
  public static FrgMainBinding bind(@NonNull View rootView) {
    // The first missing view breaks out with its id for the error message.
    int id;
    // The label missingId and the String declared after the block share a name but not a
    // namespace; the label only lets a failed lookup leave the block early.
    missingId: {
      id = R.id.btn_ble_none;
      // Each lookup searches rootView and every descendant for the first view with this id. The
      // assignment then casts to the local's type, so a view of an unrelated class throws
      // ClassCastException here instead of reaching the null check.
      Button btnBleNone = rootView.findViewById(id);
      if (btnBleNone == null) {
        break missingId;
      }

      id = R.id.btn_play_pause;
      // An ImageButton is required for this id and for imb_stop; a plain Button tag would fail the
      // cast.
      ImageButton btnPlayPause = rootView.findViewById(id);
      if (btnPlayPause == null) {
        break missingId;
      }

      id = R.id.btn_volum_down;
      // A Button again, unlike the ImageButton just before it; each local's type follows the XML
      // tag of its id.
      Button btnVolumDown = rootView.findViewById(id);
      if (btnVolumDown == null) {
        break missingId;
      }

      id = R.id.btn_volum_up;
      Button btnVolumUp = rootView.findViewById(id);
      if (btnVolumUp == null) {
        break missingId;
      }

      id = R.id.imb_stop;
      ImageButton imbStop = rootView.findViewById(id);
      if (imbStop == null) {
        break missingId;
      }

      id = R.id.img_ble_list;
      ImageView imgBleList = rootView.findViewById(id);
      if (imgBleList == null) {
        break missingId;
      }

      id = R.id.iv_anc;
      ImageView ivAnc = rootView.findViewById(id);
      if (ivAnc == null) {
        break missingId;
      }

      id = R.id.iv_gesture;
      ImageView ivGesture = rootView.findViewById(id);
      if (ivGesture == null) {
        break missingId;
      }

      id = R.id.iv_inte_change;
      ImageView ivInteChange = rootView.findViewById(id);
      if (ivInteChange == null) {
        break missingId;
      }

      id = R.id.iv_intelle;
      ImageView ivIntelle = rootView.findViewById(id);
      if (ivIntelle == null) {
        break missingId;
      }

      id = R.id.iv_light;
      ImageView ivLight = rootView.findViewById(id);
      if (ivLight == null) {
        break missingId;
      }

      id = R.id.iv_mic;
      ImageView ivMic = rootView.findViewById(id);
      if (ivMic == null) {
        break missingId;
      }

      id = R.id.iv_sleep;
      ImageView ivSleep = rootView.findViewById(id);
      if (ivSleep == null) {
        break missingId;
      }

      id = R.id.iv_tap;
      ImageView ivTap = rootView.findViewById(id);
      if (ivTap == null) {
        break missingId;
      }

      id = R.id.iv_voice;
      ImageView ivVoice = rootView.findViewById(id);
      if (ivVoice == null) {
        break missingId;
      }

      id = R.id.ln_anc;
      // The first ConstraintLayout among the ln lookups; ln_ble_none, just after it, must be a
      // LinearLayout instead.
      ConstraintLayout lnAnc = rootView.findViewById(id);
      if (lnAnc == null) {
        break missingId;
      }

      id = R.id.ln_ble_none;
      LinearLayout lnBleNone = rootView.findViewById(id);
      if (lnBleNone == null) {
        break missingId;
      }

      id = R.id.ln_card;
      ConstraintLayout lnCard = rootView.findViewById(id);
      if (lnCard == null) {
        break missingId;
      }

      id = R.id.ln_gesture;
      ConstraintLayout lnGesture = rootView.findViewById(id);
      if (lnGesture == null) {
        break missingId;
      }

      id = R.id.ln_hear;
      LinearLayout lnHear = rootView.findViewById(id);
      if (lnHear == null) {
        break missingId;
      }

      id = R.id.ln_intell;
      ConstraintLayout lnIntell = rootView.findViewById(id);
      if (lnIntell == null) {
        break missingId;
      }

      id = R.id.ln_lange;
      LinearLayout lnLange = rootView.findViewById(id);
      if (lnLange == null) {
        break missingId;
      }

      id = R.id.ln_light;
      ConstraintLayout lnLight = rootView.findViewById(id);
      if (lnLight == null) {
        break missingId;
      }

      id = R.id.ln_sleep;
      ConstraintLayout lnSleep = rootView.findViewById(id);
      if (lnSleep == null) {
        break missingId;
      }

      id = R.id.ln_sport;
      LinearLayout lnSport = rootView.findViewById(id);
      if (lnSport == null) {
        break missingId;
      }

      id = R.id.ln_sport_bludio;
      LinearLayout lnSportBludio = rootView.findViewById(id);
      if (lnSportBludio == null) {
        break missingId;
      }

      id = R.id.ln_step;
      ConstraintLayout lnStep = rootView.findViewById(id);
      if (lnStep == null) {
        break missingId;
      }

      id = R.id.ln_tap;
      ConstraintLayout lnTap = rootView.findViewById(id);
      if (lnTap == null) {
        break missingId;
      }

      id = R.id.ln_voice;
      ConstraintLayout lnVoice = rootView.findViewById(id);
      if (lnVoice == null) {
        break missingId;
      }

      id = R.id.pb_cloud;
      // Runs only after every earlier lookup found its view, since each miss leaves the block at
      // once.
      ProgressBar pbCloud = rootView.findViewById(id);
      if (pbCloud == null) {
        break missingId;
      }

      id = R.id.swi_anc;
      // First of the nine SwitchCompat lookups, which run through swit_speech.
      SwitchCompat swiAnc = rootView.findViewById(id);
      if (swiAnc == null) {
        break missingId;
      }

      id = R.id.swi_card;
      SwitchCompat swiCard = rootView.findViewById(id);
      if (swiCard == null) {
        break missingId;
      }

      id = R.id.swi_gesture;
      SwitchCompat swiGesture = rootView.findViewById(id);
      if (swiGesture == null) {
        break missingId;
      }

      id = R.id.swi_light;
      SwitchCompat swiLight = rootView.findViewById(id);
      if (swiLight == null) {
        break missingId;
      }

      id = R.id.swi_sleep;
      SwitchCompat swiSleep = rootView.findViewById(id);
      if (swiSleep == null) {
        break missingId;
      }

      id = R.id.swi_step;
      SwitchCompat swiStep = rootView.findViewById(id);
      if (swiStep == null) {
        break missingId;
      }

      id = R.id.swi_tap;
      SwitchCompat swiTap = rootView.findViewById(id);
      if (swiTap == null) {
        break missingId;
      }

      id = R.id.swi_voice;
      SwitchCompat swiVoice = rootView.findViewById(id);
      if (swiVoice == null) {
        break missingId;
      }

      id = R.id.swit_speech;
      SwitchCompat switSpeech = rootView.findViewById(id);
      if (switSpeech == null) {
        break missingId;
      }

      id = R.id.top_linear_layout;
      // Checked in id order like the rest. Only the first missing id is reported, so adding it
      // back can expose the next one.
      LinearLayout topLinearLayout = rootView.findViewById(id);
      if (topLinearLayout == null) {
        break missingId;
      }

      id = R.id.tv_ble_stau;
      TextView tvBleStau = rootView.findViewById(id);
      if (tvBleStau == null) {
        break missingId;
      }

      id = R.id.tv_cloud_name;
      // The TextView lookups follow in id order through tv_welcome.
      TextView tvCloudName = rootView.findViewById(id);
      if (tvCloudName == null) {
        break missingId;
      }

      id = R.id.tv_cloud_warn;
      TextView tvCloudWarn = rootView.findViewById(id);
      if (tvCloudWarn == null) {
        break missingId;
      }

      id = R.id.tv_fun;
      TextView tvFun = rootView.findViewById(id);
      if (tvFun == null) {
        break missingId;
      }

      id = R.id.tv_hear;
      TextView tvHear = rootView.findViewById(id);
      if (tvHear == null) {
        break missingId;
      }

      id = R.id.tv_lange;
      TextView tvLange = rootView.findViewById(id);
      if (tvLange == null) {
        break missingId;
      }

      id = R.id.tv_push_url;
      TextView tvPushUrl = rootView.findViewById(id);
      if (tvPushUrl == null) {
        break missingId;
      }

      id = R.id.tv_update;
      TextView tvUpdate = rootView.findViewById(id);
      if (tvUpdate == null) {
        break missingId;
      }

      id = R.id.tv_welcome;
      // Last lookup; reaching the return below means all 49 views were found.
      TextView tvWelcome = rootView.findViewById(id);
      if (tvWelcome == null) {
        break missingId;
      }

      // The root cast runs only after every lookup succeeds. A root that is not a ScrollView
      // throws ClassCastException here.
      return new FrgMainBinding((ScrollView) rootView, btnBleNone, btnPlayPause, btnVolumDown,
          btnVolumUp, imbStop, imgBleList, ivAnc, ivGesture, ivInteChange, ivIntelle, ivLight,
          ivMic, ivSleep, ivTap, ivVoice, lnAnc, lnBleNone, lnCard, lnGesture, lnHear, lnIntell,
          lnLange, lnLight, lnSleep, lnSport, lnSportBludio, lnStep, lnTap, lnVoice, pbCloud,
          swiAnc, swiCard, swiGesture, swiLight, swiSleep, swiStep, swiTap, swiVoice, switSpeech,
          topLinearLayout, tvBleStau, tvCloudName, tvCloudWarn, tvFun, tvHear, tvLange, tvPushUrl,
          tvUpdate, tvWelcome);
    }
    // Reached only through a break, with id still set to the failed lookup. getResourceName
    // renders it as package:id/entry, for example ending in :id/tv_welcome.
    String missingId = rootView.getResources().getResourceName(id);
    // A NullPointerException is thrown although nothing was dereferenced, so callers see a missing
    // layout view as that exception type.
    throw new NullPointerException("Missing required view with ID: ".concat(missingId));
  }
}
