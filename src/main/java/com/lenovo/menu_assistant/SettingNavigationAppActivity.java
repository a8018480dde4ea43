/*
 * Builds a settings screen for choosing the default navigation app between the packages
 * com.baidu.BaiduMap and com.autonavi.minimap. onCreate sets the layout mode, theme, cached views
 * and icons once. onResume clears and rebuilds every row each time the screen comes back to the
 * front, so any install change made in the meantime shows up. The saved default gets a selectable
 * row with its radio checked. The other app gets a selectable row if it is installed, or otherwise
 * an install row whose button runs searchMap. Tapping an unchecked row flips both radio fields and
 * saves that package through Settings.saveDefaultNavigationApp.
 */
package com.lenovo.menu_assistant;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;

import com.lenovo.lasf.util.Log;
import com.lenovo.menu_assistant.util.Settings;
import com.lenovo.menu_assistant.util.SystemStateUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;

import androidx.appcompat.view.ActionMode;
import unnamed.AgentUtils;
import unnamed.BaseActivity;
import unnamed.AppUtil;
import unnamed.DensityUtil;
import unnamed.RomUtils;

public class SettingNavigationAppActivity extends BaseActivity {
  /**
   * Holds the selectable rows for installed apps; onResume empties it before refilling it.
   */
  public LinearLayout mainContainer;
  /**
   * Hidden by onResume when the saved default matches neither known package, in which case
   * hintText is shown instead.
   */
  public ImageView defaultIcon;
  /**
   * Set to GONE by onResume when the non-default app is installed and so gets a selectable row in
   * mainContainer.
   */
  public LinearLayout secondaryContainer;
  /**
   * Holds install rows for apps that are not installed, plus divider lines on pads; onResume
   * empties it before refilling it.
   */
  public LinearLayout alternativeContainer;
  public TextView hintText;
  /**
   * Both radio fields are reassigned by createBaiduEntry and createAmapEntry on every onResume,
   * and each row's click handler unchecks the other field's radio.
   */
  public RadioButton baiduRadio;
  public RadioButton amapRadio;
  public Drawable baiduIcon;
  public Drawable amapIcon;
  /**
   * True only on a pad device where isUnderZuiPcMode holds; every create*Entry method reads it to
   * choose the *_simple row layouts.
   */
  public boolean compactLayout=false;
  @Override
  public ActionMode onWindowStartingSupportActionMode(ActionMode.Callback callback) {
	  return null;
  }
  /**
   * Inflates a selectable row for the baidu package and stores its radio in baiduRadio, which
   * onResume then checks directly. The label is read from the installed package through
   * SystemStateUtil.getAppLabel.
   */
  public final View createBaiduEntry(){
	  View te=View.inflate(this,compactLayout?R.layout.setting_item_simple:R.layout.setting_item,null);
	  ((ImageView)te.findViewById(R.id.image)).setImageDrawable(baiduIcon);
	  baiduRadio=(RadioButton)te.findViewById(R.id.checked);
	  ((TextView)te.findViewById(R.id.content)).setText(SystemStateUtil.getAppLabel(this,"com.baidu.BaiduMap"));
	  te.setOnClickListener(new View.OnClickListener(){
			  @Override
			  public void onClick(View v){
				  // An already checked row does nothing. A lone selectable row is always the
				  // default and already checked, so the other radio is touched only when both rows
				  // exist.
				  if(!baiduRadio.isChecked()) {
					  baiduRadio.setChecked(true);
					  amapRadio.setChecked(false);
					  // Saved at once; the next onResume reads this value back to decide which row
					  // is checked.
					  Settings.saveDefaultNavigationApp("com.baidu.BaiduMap");
				  }
			  }
		  });
	  return te;
  }
  /**
   * Builds an install row for the baidu package with a fixed string label, since no installed
   * package label is available; its open button searches for the app.
   */
  public View createBaiduInstallEntry(){
	  View te=View.inflate(this,compactLayout?R.layout.navi_install_entry_simple:R.layout.navi_install_entry,null);
	  ((ImageView)te.findViewById(R.id.image)).setImageDrawable(baiduIcon);
	  ((TextView)te.findViewById(R.id.content)).setText(getString(R.string.baidu_navi_app));
	  ((TextView)te.findViewById(R.id.open)).setOnClickListener(new View.OnClickListener(){
			  @Override
			  public void onClick(View v){
				  searchMap("百度地图");
			  }
		  });
	  return te;
  }
  public final View createAmapEntry(){
	  View te=View.inflate(this,compactLayout?R.layout.setting_item_simple:R.layout.setting_item,null);
	  ((ImageView)te.findViewById(R.id.image)).setImageDrawable(amapIcon);
	  amapRadio=(RadioButton)te.findViewById(R.id.checked);
	  ((TextView)te.findViewById(R.id.content)).setText(SystemStateUtil.getAppLabel(this,"com.autonavi.minimap"));
	  te.setOnClickListener(new View.OnClickListener(){
			  @Override
			  public void onClick(View v){
				  // Same rule as the baidu row's handler, with the roles of the two radios
				  // swapped.
				  if(!amapRadio.isChecked()) {
					  amapRadio.setChecked(true);
					  baiduRadio.setChecked(false);
					  Settings.saveDefaultNavigationApp("com.autonavi.minimap");
				  }
			  }
		  });
	  return te;
  }
  public final View createAmapInstallEntry(){
	  View te=View.inflate(this,compactLayout?R.layout.navi_install_entry_simple:R.layout.navi_install_entry,null);
	  ((ImageView)te.findViewById(R.id.image)).setImageDrawable(amapIcon);
	  ((TextView)te.findViewById(R.id.content)).setText(getString(R.string.amap_navi_app));
	  ((TextView)te.findViewById(R.id.open)).setOnClickListener(new View.OnClickListener(){
			  @Override
			  public void onClick(View v){
				  searchMap("高德地图");
			  }
		  });
	  return te;
  }
  /**
   * If either of the two app-store packages checked here is installed, a VIEW intent with the
   * new-task flag opens its search deep link with appName as keyname. Otherwise a browser intent
   * opens a web app search with appName URL-encoded in UTF-8.
   */
  public final void searchMap(String appName){
	  if(AppUtil.isAppInstalled(this,"com.lenovo.leos.appstore")||AppUtil.isAppInstalled(this,"com.lenovo.leos.appstore.pad")){
		  Uri uri=Uri.parse("leappall://ptn/appsearch.do?service=ptn&search_type=3&keyname="+appName);
		  Intent intent=AgentUtils.createActionIntent("android.intent.action.VIEW",Intent.FLAG_ACTIVITY_NEW_TASK).setData(uri);
		  startActivity(intent);
	  }else{
		  try{
			  startActivity(AppUtil.buildBrowseIntent(this,Uri.parse("https://m.baidu.com/sf/vsearch?pd=app&word="+URLEncoder.encode(appName, "UTF8"))));
		  }catch(UnsupportedEncodingException ue){
			  Log.d("SettingNavigationAppActivity","UnsupportedEncodingException");
		  }
	  }
  }
  @Override
  public void onCreate(Bundle savedInstanceState){
	  Log.i("SettingNavigationAppActivity","onCreate: ");
	  // Computed before super.onCreate and before any row is built, because every create*Entry
	  // method reads it.
	  compactLayout=RomUtils.isPadDevice()&&SystemStateUtil.isUnderZuiPcMode(this);
	  super.onCreate(savedInstanceState);
	  // The horizontal theme applies only in landscape on a non-pad display; setting it before
	  // setContentView lets the layout inflate with that theme.
	  if(!SystemStateUtil.isPortraitOrientation(this)&&!SystemStateUtil.isPadDisplay(this)){
		  setTheme(zui.platform.R.style.Theme_Zui_Horizontal);
	  }
	  DensityUtil.applyConfiguration(this,getResources().getConfiguration());
	  setContentView(R.layout.setting_navigation_activity);
	  setActionBarTitle(R.string.navi_app_title);
	  mainContainer=(LinearLayout)findViewById(R.id.main_container);
	  defaultIcon=(ImageView)findViewById(R.id.default_icon);
	  secondaryContainer=(LinearLayout)findViewById(R.id.secondary_container);
	  alternativeContainer=(LinearLayout)findViewById(R.id.alternative_container);
	  hintText=(TextView)findViewById(R.id.hint_container);
	  // Loaded once here and shared by the selectable row and the install row of each app.
	  baiduIcon=getDrawable(R.drawable.setting_baidu_iconr);
	  amapIcon=getDrawable(R.drawable.setting_amap_iconr);
	  // On immersive ROMs the abl row gets 84-pixel side padding, chosen by rotation, notch state
	  // and navigation bar. For example, at rotation 90 with a notch state other than 1 and no
	  // navigation bar, the padding is 84 left and 84 right. At rotation 90 with notch state 1 and
	  // a navigation bar, it is zero. Other rotations keep the layout's own padding.
	  if(RomUtils.isImmersiveRom()){
		  LinearLayout ll=(LinearLayout)findViewById(R.id.abl);
		  if(ll!=null){
			  if(SystemStateUtil.getScreenRotation(this)==90){
				  if(RomUtils.getNotchState()!=1){
					  if(RomUtils.hasNavigationBar()){
						  ll.setPadding(84,0,0,0);
					  }else{
						  ll.setPadding(84,0,84,0);
					  }
				  }else{
					  if(RomUtils.hasNavigationBar()){
						  ll.setPadding(0,0,0,0);
					  }else{
						  ll.setPadding(0,0,84,0);
					  }
				  }
			  }else if(SystemStateUtil.getScreenRotation(this)==270){
				  if(!RomUtils.hasNavigationBar()){
					  ll.setPadding(84,0,84,0);
				  }else{
					  ll.setPadding(0,0,84,0);
				  }
			  }
		  }
	  }
  }
  @Override
  public void onDestroy(){
	  super.onDestroy();
  }
  @Override
  public void onResume(){
	  super.onResume();
	  // Both containers are emptied first because onResume runs on every return to the screen and
	  // would otherwise add duplicate rows.
	  mainContainer.removeAllViews();
	  alternativeContainer.removeAllViews();
	  // Made visible again because the no-default branch below hides it.
	  defaultIcon.setVisibility(View.VISIBLE);
	  // Any value other than the two package names falls to the last branch, which shows two
	  // install rows.
	  String defaultNavigation=Settings.getDefaultNavigationApp();
	  if(defaultNavigation.equals("com.baidu.BaiduMap")){
		  View baiduView=createBaiduEntry();
		  // Only the default row is checked after creation; the other app's row keeps its inflated
		  // state until its click handler selects it.
		  baiduRadio.setChecked(true);
		  mainContainer.addView(baiduView);
		  // isPackageInstalled decides whether the other app gets a selectable row or an install
		  // row.
		  if(AppUtil.isPackageInstalled(this,"com.autonavi.minimap")){
			  View amapView=createAmapEntry();
			  mainContainer.addView(amapView);
			  secondaryContainer.setVisibility(View.GONE);
		  }else{
			  View amapInstallView=createAmapInstallEntry();
			  alternativeContainer.addView(amapInstallView);
			  // On a pad outside PC mode, each install row is followed by a divider line sized and
			  // coloured from resources.
			  if(RomUtils.isPadDevice()&&!SystemStateUtil.isUnderZuiPcMode(this)){
				  TextView lineView=new TextView(this);
				  LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset(R.dimen.menu_assistant_settings_item_disc_line_height));
				  params.setMargins(getResources().getDimensionPixelOffset(R.dimen.menu_assistant_settings_item_dist_line_marginleft),0,getResources().getDimensionPixelOffset(R.dimen.menu_assistant_settings_item_dist_line_marginleft),0);
				  lineView.setLayoutParams(params);
				  lineView.setBackgroundColor(getColor(R.color.menu_assistant_settings_item_pad_dist_line_bg));
				  alternativeContainer.addView(lineView);
			  }
		  }
		  hintText.setVisibility(View.GONE);
	  }else if(defaultNavigation.equals("com.autonavi.minimap")){
		  // With amap as the default, the baidu row is handled first, so when both apps are
		  // installed the amap row sits second in mainContainer.
		  if(AppUtil.isPackageInstalled(this,"com.baidu.BaiduMap")){
			  View baiduView=createBaiduEntry();
			  mainContainer.addView(baiduView);
			  secondaryContainer.setVisibility(View.GONE);
		  }else{
			  View baiduInstallView=createBaiduInstallEntry();
			  alternativeContainer.addView(baiduInstallView);
			  if(RomUtils.isPadDevice()&&!SystemStateUtil.isUnderZuiPcMode(this)){
				  TextView lineView=new TextView(this);
				  LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset(R.dimen.menu_assistant_settings_item_disc_line_height));
				  params.setMargins(getResources().getDimensionPixelOffset(R.dimen.menu_assistant_settings_item_dist_line_marginleft),0,getResources().getDimensionPixelOffset(R.dimen.menu_assistant_settings_item_dist_line_marginleft),0);
				  lineView.setLayoutParams(params);
				  lineView.setBackgroundColor(getColor(R.color.menu_assistant_settings_item_pad_dist_line_bg));
				  alternativeContainer.addView(lineView);
			  }
		  }
		  View amapView=createAmapEntry();
		  amapRadio.setChecked(true);
		  mainContainer.addView(amapView);
		  hintText.setVisibility(View.GONE);
	  }else{
		  // No known default: both apps get install rows, each followed by a divider on a pad
		  // outside PC mode, and the check icon is hidden.
		  View baiduInstallView=createBaiduInstallEntry();
		  alternativeContainer.addView(baiduInstallView);
		  if(RomUtils.isPadDevice()&&!SystemStateUtil.isUnderZuiPcMode(this)){
			  TextView lineView=new TextView(this);
			  LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset(R.dimen.menu_assistant_settings_item_disc_line_height));
			  params.setMargins(getResources().getDimensionPixelOffset(R.dimen.menu_assistant_settings_item_dist_line_marginleft),0,getResources().getDimensionPixelOffset(R.dimen.menu_assistant_settings_item_dist_line_marginleft),0);
			  lineView.setLayoutParams(params);
			  lineView.setBackgroundColor(getColor(R.color.menu_assistant_settings_item_pad_dist_line_bg));
			  alternativeContainer.addView(lineView);
		  }
		  View amapInstallView=createAmapInstallEntry();
		  alternativeContainer.addView(amapInstallView);
		  if(RomUtils.isPadDevice()&&!SystemStateUtil.isUnderZuiPcMode(this)){
			  TextView lineView=new TextView(this);
			  LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset(R.dimen.menu_assistant_settings_item_disc_line_height));
			  params.setMargins(getResources().getDimensionPixelOffset(R.dimen.menu_assistant_settings_item_dist_line_marginleft),0,getResources().getDimensionPixelOffset(R.dimen.menu_assistant_settings_item_dist_line_marginleft),0);
			  lineView.setLayoutParams(params);
			  lineView.setBackgroundColor(getColor(R.color.menu_assistant_settings_item_pad_dist_line_bg));
			  alternativeContainer.addView(lineView);
		  }
		  defaultIcon.setVisibility(View.GONE);
		  hintText.setVisibility(View.VISIBLE);
	  }
	  // on pads, put divider lines after each of the two installed entries
	  if(RomUtils.isPadDevice()&&mainContainer.getChildCount()==2&&!SystemStateUtil.isUnderZuiPcMode(this)){
		  TextView lineView=new TextView(this);
		  LinearLayout.LayoutParams params=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset(R.dimen.menu_assistant_settings_item_disc_line_height));
		  params.setMargins(getResources().getDimensionPixelOffset(R.dimen.menu_assistant_settings_item_dist_line_marginleft),0,getResources().getDimensionPixelOffset(R.dimen.menu_assistant_settings_item_dist_line_marginleft),0);
		  lineView.setLayoutParams(params);
		  lineView.setBackgroundColor(getColor(R.color.menu_assistant_settings_item_pad_dist_line_bg));
		  mainContainer.addView(lineView,1);
		  TextView lineView2=new TextView(this);
		  LinearLayout.LayoutParams params2=new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,getResources().getDimensionPixelOffset(R.dimen.menu_assistant_settings_item_disc_line_height));
		  params2.setMargins(getResources().getDimensionPixelOffset(R.dimen.menu_assistant_settings_item_dist_line_marginleft),0,getResources().getDimensionPixelOffset(R.dimen.menu_assistant_settings_item_dist_line_marginleft),0);
		  lineView2.setLayoutParams(params2);
		  lineView2.setBackgroundColor(getColor(R.color.menu_assistant_settings_item_pad_dist_line_bg));
		  mainContainer.addView(lineView2,3);
	  }
  }
  @Override
  public void onStop(){
	  super.onStop();
  }
}
