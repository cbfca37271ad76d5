/*
 * Holds typed references to the views of the competition-info screen (banner, icon, title, join
 * button, description, awards, end date, audio row, play icon and leaderboard list) and a bindable
 * AppTheme. Static factories either inflate R.layout.activity_competition_info or attach to a view
 * tree that already exists. The constructor assigns all thirteen view fields once. Restyling later
 * goes only through the abstract setAppTheme. Overloads without a component pass
 * DataBindingUtil.getDefaultComponent() and end in ViewDataBinding.inflateInternal or bind with
 * this one layout id.
 */
package lorlador.mobile.dani.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.databinding.Bindable;
import androidx.databinding.DataBindingUtil;
import androidx.databinding.ViewDataBinding;
import androidx.recyclerview.widget.RecyclerView;

import lorlador.mobile.dani.R;
import lorlador.mobile.dani.entities.AppTheme;
import lorlador.mobile.dani.utils.views.RoundedImageView;
import lorlador.mobile.dani.utils.views.TextViewCustom;

public abstract class ActivityCompetitionInfoBinding extends ViewDataBinding {
  @NonNull
  public final View actionBar;

  @NonNull
  public final TextViewCustom awards;

  @NonNull
  public final AppCompatImageView banner;

  @NonNull
  public final TextViewCustom btnJoinToCompetition;

  @NonNull
  public final TextViewCustom competitionTitle;

  /**
   * Receives the layout root in the subclass (bindings[0]), not a nested view.
   */
  @NonNull
  public final LinearLayout container;

  @NonNull
  public final TextViewCustom description;

  @NonNull
  public final TextViewCustom endDate;

  @NonNull
  public final RoundedImageView icon;

  @NonNull
  public final AppCompatImageView ivPlay;

  @NonNull
  public final LinearLayout llCompetitionAudio;

  @NonNull
  public final RecyclerView recyclerViewLeaderBord;

  @NonNull
  public final TextViewCustom tvTitle;

  /**
   * Theme last passed to setAppTheme. It is null until then, and getAppTheme returns it unchanged.
   */
  @Bindable
  protected AppTheme mAppTheme;

  /**
   * Views are stored exactly as passed, so arguments must follow this parameter order.
   * _localFieldCount goes to ViewDataBinding for observable-field tracking.
   */
  protected ActivityCompetitionInfoBinding(Object _bindingComponent, View _root,
      int _localFieldCount, View actionBar, TextViewCustom awards, AppCompatImageView banner,
      TextViewCustom btnJoinToCompetition, TextViewCustom competitionTitle, LinearLayout container,
      TextViewCustom description, TextViewCustom endDate, RoundedImageView icon,
      AppCompatImageView ivPlay, LinearLayout llCompetitionAudio,
      RecyclerView recyclerViewLeaderBord, TextViewCustom tvTitle) {
    super(_bindingComponent, _root, _localFieldCount);
    this.actionBar = actionBar;
    this.awards = awards;
    this.banner = banner;
    this.btnJoinToCompetition = btnJoinToCompetition;
    this.competitionTitle = competitionTitle;
    this.container = container;
    this.description = description;
    this.endDate = endDate;
    this.icon = icon;
    this.ivPlay = ivPlay;
    this.llCompetitionAudio = llCompetitionAudio;
    this.recyclerViewLeaderBord = recyclerViewLeaderBord;
    this.tvTitle = tvTitle;
  }

  /**
   * Implementations keep the theme and schedule a rebind rather than restyling at once.
   */
  public abstract void setAppTheme(@Nullable AppTheme appTheme);

  @Nullable
  public AppTheme getAppTheme() {
    return mAppTheme;
  }

  @NonNull
  public static ActivityCompetitionInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot) {
    // If root is non-null and attachToRoot is false, root only provides layout parameters and the
    // view is not added to it.
    return inflate(inflater, root, attachToRoot, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCompetitionInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable ViewGroup root, boolean attachToRoot, @Nullable Object component) {
    // Every inflate path passes the same layout id, so each yields a binding for
    // activity_competition_info.
    return ViewDataBinding.<ActivityCompetitionInfoBinding>inflateInternal(inflater, R.layout.activity_competition_info, root, attachToRoot, component);
  }

  @NonNull
  public static ActivityCompetitionInfoBinding inflate(@NonNull LayoutInflater inflater) {
    return inflate(inflater, DataBindingUtil.getDefaultComponent());
  }

  @NonNull
  @Deprecated
  public static ActivityCompetitionInfoBinding inflate(@NonNull LayoutInflater inflater,
      @Nullable Object component) {
    // Inflates without a parent and without attaching the result.
    return ViewDataBinding.<ActivityCompetitionInfoBinding>inflateInternal(inflater, R.layout.activity_competition_info, null, false, component);
  }

  public static ActivityCompetitionInfoBinding bind(@NonNull View view) {
    return bind(view, DataBindingUtil.getDefaultComponent());
  }

  @Deprecated
  public static ActivityCompetitionInfoBinding bind(@NonNull View view, @Nullable Object component) {
    // The cast relies on ViewDataBinding returning a binding of this type for this layout id.
    return (ActivityCompetitionInfoBinding)bind(component, view, R.layout.activity_competition_info);
  }
}
