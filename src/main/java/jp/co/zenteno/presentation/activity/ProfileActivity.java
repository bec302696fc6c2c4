/*
 * Lets the signed-in user edit their profile and avatar, keeping the first locally stored
 * UserItemModel row in sync with the server. onCreate loads that row, fills the form through
 * initData, and wires the avatar, gender, submit and back controls. Picking or taking a photo
 * comes back through onActivityResult, which asks the server for an upload token, uploads the file
 * and stores the new avatar URL in the row. Submit posts the whole form plus that stored avatar,
 * writes the server's reply back into the row, and closes with result code 4. Back closes with
 * result code 3.
 */
package jp.co.zenteno.presentation.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.widget.EditText;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.activeandroid.query.Select;
import com.android.volley.AuthFailureError;
import com.android.volley.Request.Method;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;
import com.android.volley.toolbox.JsonObjectRequest;
import com.qiniu.android.http.ResponseInfo;
import com.qiniu.android.storage.UpCompletionHandler;
import com.qiniu.android.storage.UploadManager;
import com.squareup.picasso.Picasso;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jp.co.zenteno.R;
import jp.co.zenteno.applications.VolleyController;
import jp.co.zenteno.business.model.UpPhotos;
import jp.co.zenteno.data.db.UserItemModel;
import jp.co.zenteno.utils.RoundImageView;
import jp.co.zenteno.utils.YYUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ProfileActivity extends Activity {

	private EditText nickname;
	private EditText mail;
	private TextView sex;
	private EditText year_edit;
	private EditText addr_edit;
	private EditText tel_edit;
	private EditText pass1_edit;
	private EditText pass2_edit;
	private EditText wechat_edit;
	private EditText qq_edit;
	private TextView submit;
	private String img_photo = null;
	private RoundImageView roundImageView;
	/**
	 * Set before the camera starts so onActivityResult can read the captured file; the camera
	 * intent returns no data of its own.
	 */
	private Uri imageUri;
	private RelativeLayout back_layout;
	/**
	 * Rows from the UserItemModel table; every use reads index 0, so the activity assumes at least
	 * one row exists.
	 */
	private List<UserItemModel> userItem;
	private RelativeLayout sex_layout;
	private String filename;
	private ProgressBar progressBar;
	/**
	 * Password sent on submit: either the newly typed one or the one already stored.
	 */
	private String password;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// The row query at the end of this method runs before initData and before any click, so
		// every listener can rely on userItem being set.
		super.onCreate(savedInstanceState);
		// 设置显示为竖屏
		setRequestedOrientation(android.content.pm.ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		// 设置没有标题
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 设置显示视图
		setContentView(R.layout.profile);
		// 初始化视图
		sex_layout = (RelativeLayout) findViewById(R.id.sex_layout);
		progressBar = (ProgressBar) findViewById(R.id.progress);
		roundImageView = (RoundImageView) findViewById(R.id.img);
		roundImageView.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {

				new AlertDialog.Builder(ProfileActivity.this).setTitle("请选择")
						.setItems(new String[] { "拍照", "选择照片" },
								(DialogInterface dialog, int which) -> {
									// Index 0 is "拍照" (take a photo) and 1 is "选择照片" (choose a
									// photo), matching the item order in the array.
									switch (which) {
									case 0:
										// The camera file is named from a 14-digit timestamp plus
										// ".jpg" in the public DCIM folder, so shots taken in
										// different seconds never share a name.
										SimpleDateFormat fileNameFormat = new SimpleDateFormat(
												"yyyyMMddHHmmss");
										Date date = new Date(
												System.currentTimeMillis());
										filename = fileNameFormat
												.format(date);
										File path = Environment
												.getExternalStoragePublicDirectory(Environment.DIRECTORY_DCIM);
										File outputImage = new File(path,
												filename + ".jpg");
										// An older file with the same name is deleted and an empty
										// one is created for the camera to fill; an IOException is
										// only printed and the camera still starts.
										try {
											if (outputImage.exists()) {
												outputImage.delete();
											}
											outputImage.createNewFile();
										} catch (IOException e) {
											e.printStackTrace();
										}
										imageUri = Uri.fromFile(outputImage);
										Intent intent = new Intent(
												MediaStore.ACTION_IMAGE_CAPTURE);
										intent.putExtra(
												MediaStore.EXTRA_OUTPUT,
												imageUri);
										// Request code 0 is what onActivityResult checks to
										// recognise a camera result.
										startActivityForResult(intent, 0);
										break;
									case 1:
										Intent intent2 = new Intent();
										intent2.setClass(ProfileActivity.this,
												ChoosePhotosActivity.class);
										// The picker reports its choice with result code 2 and a
										// "url" extra holding a file path, which onActivityResult
										// reads.
										intent2.putExtra("isFromContact", true);
										startActivityForResult(intent2, 1);
										break;
									}
								}).show();
			}
		});
		nickname = (EditText) findViewById(R.id.nickname);
		mail = (EditText) findViewById(R.id.mail);
		sex = (TextView) findViewById(R.id.sex);
		wechat_edit = (EditText) findViewById(R.id.wechat_edit);
		qq_edit = (EditText) findViewById(R.id.qq_edit);
		sex_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				new AlertDialog.Builder(ProfileActivity.this).setTitle("请选择性别")
						.setItems(new String[] { "男", "女" }, (dialog, which) -> {
							// Only two choices exist, so any index other than 0 means "女"
							// (female).
							if (which == 0) {
								sex.setText("男");
							} else {
								sex.setText("女");
							}
						}).show();
			}
		});
		year_edit = (EditText) findViewById(R.id.year_edit);
		addr_edit = (EditText) findViewById(R.id.addr_edit);
		tel_edit = (EditText) findViewById(R.id.tel_edit);
		pass1_edit = (EditText) findViewById(R.id.pass1_edit);
		pass2_edit = (EditText) findViewById(R.id.pass2_edit);
		submit = (TextView) findViewById(R.id.submit);
		submit.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Both fields are trimmed before comparing, so leading or trailing spaces never
				// cause a mismatch.
				if (!pass1_edit.getText().toString().trim().equals(pass2_edit.getText().toString().trim())) {
					Toast.makeText(ProfileActivity.this, "两次输入的密码不一致~~~", Toast.LENGTH_SHORT).show();
				} else {
					// After the equality check both fields are either blank or equal; when both
					// are blank the stored password is sent again, so an edit without a new
					// password keeps the old one.
					if (!pass1_edit.getText().toString().trim().equals("") && !pass2_edit.getText().toString().trim().equals("")) {
						password = pass1_edit.getText().toString().trim();
					} else {
						password = userItem.get(0).password;
					}
					JSONObject params = new JSONObject();
					try {
						params.put("name", nickname.getText());
						params.put("email", mail.getText());
						params.put("password", password);
						// The avatar comes from the stored row, not from img_photo, so a new
						// avatar counts only once its upload has finished and saved the URL into
						// the row.
						params.put("avatar", userItem.get(0).avatar);
						params.put("background", "");
						params.put("weixin", wechat_edit.getText());
						params.put("qq", qq_edit.getText());
						// Any text other than "男" sends "2", including a blank field the user
						// never set; initData maps "1" and "2" back to the same labels.
						if (sex.getText().toString().trim().equals("男")) {
							params.put("gender", "1");
						} else {
							params.put("gender", "2");
						}
						params.put("age", year_edit.getText().toString().trim());
						params.put("introduction",
								userItem.get(0).introduction);
						params.put("phone", tel_edit.getText().toString().trim());
						params.put(
								"residence",
								addr_edit.getText()
										.toString().trim());
						// Together with access_token this identifies the caller; the same id also
						// goes into the request path.
						params.put("me", userItem.get(0).id);
						params.put("access_token",
								userItem.get(0).access_token);
					} catch (JSONException e) {
						e.printStackTrace();
					}
					// The bar is hidden only on a non-null success reply; the error listener
					// leaves it showing.
					progressBar.setVisibility(View.VISIBLE);
					JsonObjectRequest jsonObjReq = new JsonObjectRequest(
							Method.POST, 
							"https://api.travelapp.example/v1/users/edit/" + userItem.get(0).id + ".json",params.toString(),
							new Response.Listener<JSONObject>() {
								@Override
								public void onResponse(JSONObject jsonObject) {
									// Each field is copied from the server's "User" array into the
									// stored row and saved, so the local copy matches what the
									// server now holds. A JSONException stops the copy part way,
									// skips the save, and the success toast and finish still
									// follow.
									if (jsonObject != null) {
										try {
											JSONArray jsonarray = jsonObject
													.getJSONArray("User");
											JSONObject userObject = jsonarray
													.getJSONObject(0);
											userItem.get(0).id = userObject
													.getString("id");
											userItem.get(0).name = userObject
													.getString("name");
											userItem.get(0).email = userObject
													.getString("email");
											userItem.get(0).phone = userObject
													.getString("phone");
											userItem.get(0).password = userObject
													.getString("password");
											userItem.get(0).avatar = userObject
													.getString("avatar");
											userItem.get(0).background = userObject
													.getString("background");
											userItem.get(0).gender = userObject
													.getString("gender");
											// The server's "age" value is stored in the row's
											// birthday field, which initData shows in year_edit.
											userItem.get(0).birthday = userObject
													.getString("age");
											userItem.get(0).introduction = userObject
													.getString("introduction");
											userItem.get(0).residence = userObject
													.getString("residence");
											userItem.get(0).rank = userObject
													.getString("rank");
											userItem.get(0).access_token = userObject
													.getString("access_token");
											userItem.get(0).device_token = userObject
													.getString("device_token");
											userItem.get(0).last_login = userObject
													.getString("last_login");
											userItem.get(0).logout = userObject
													.getString("logout");
											userItem.get(0).status = userObject
													.getString("status");
											userItem.get(0).created = userObject
													.getString("created");
											userItem.get(0).modified = userObject
													.getString("modified");
											userItem.get(0).weixin = userObject
													.getString("weixin");
											userItem.get(0).qq = userObject
													.getString("qq");
											userItem.get(0).save();
										} catch (JSONException e) {
											e.printStackTrace();
										}
										progressBar
												.setVisibility(View.GONE);
										Toast.makeText(
												ProfileActivity.this,
												"个人资料修改成功~~", Toast.LENGTH_LONG)
												.show();
										Intent intent_back4 = new Intent();
										// Result code 4 with the local photo URI lets the caller
										// update its own view of the avatar without another
										// request.
										intent_back4.putExtra("photo",
												img_photo);
										ProfileActivity.this.setResult(4,
												intent_back4);
										ProfileActivity.this.finish();
									}
								}
							}, new Response.ErrorListener() {
								@Override
								public void onErrorResponse(VolleyError error) {
									Toast.makeText(ProfileActivity.this,
											error.toString(),
											Toast.LENGTH_LONG).show();
								}
							}) {
						
						// Both requests send the same headers: a fixed language, and a User-Agent
						// made from the app version name and the system http.agent property.
						@Override
						public Map<String, String> getHeaders()
								throws AuthFailureError  {
							HashMap<String, String> headers = new HashMap<String, String>();
							headers.put("Accept-Language", "Zh-cn");
							headers.put(
									"User-Agent",
									"Travelapp Custom "
											+ YYUtils.getVersionName(ProfileActivity.this)
											+ " "
											+ System.getProperty("http.agent"));
							return headers;
						}

					};

					// The tag lets requests queued here be found by tag in the shared Volley
					// queue.
					VolleyController.getInstance().addToRequestQueue(
							jsonObjReq, "tag_json_obj");
				}
			}
		});
		userItem = new Select().from(UserItemModel.class).execute();
		back_layout = (RelativeLayout) findViewById(R.id.back_layout);
		back_layout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				// Result code 3 with no data tells the caller nothing changed.
				ProfileActivity.this.setResult(3, null);
				ProfileActivity.this.finish();
			}
		});
		initData();
	}

	/**
	 * Fills the form from the stored row. A value of "null" counts as missing because org.json's
	 * getString turns a JSON null into the text "null", and the submit handler stores such replies
	 * as they come.
	 */
	private void initData() {
		ImageLoader imageLoader = VolleyController.getInstance()
				.getImageLoader();
		// The image listener is given 0 for both its default and error images, so none is shown
		// while loading or on failure.
		if (userItem.get(0).avatar != null) {
			imageLoader.get(userItem.get(0).avatar,
					ImageLoader.getImageListener(roundImageView,
							0, 0));
		}
		nickname.setText(userItem.get(0).name);
		if (userItem.get(0).email != null
				&& !userItem.get(0).email.equals("null")) {
			mail.setText(userItem.get(0).email);
		}
		// Gender "1" shows "男" and "2" shows "女"; any other value leaves the TextView's own text
		// in place.
		if (userItem.get(0).gender != null
				&& !userItem.get(0).gender.equals("null")) {
			if (userItem.get(0).gender.equals("1")) {
				sex.setText("男");
			} else if (userItem.get(0).gender.equals("2")) {
				sex.setText("女");
			}
		}
		if (userItem.get(0).birthday != null
				&& !userItem.get(0).birthday.equals("null")) {
			year_edit.setText(userItem.get(0).birthday);
		}
		if (userItem.get(0).residence != null
				&& !userItem.get(0).residence.equals("null")) {
			addr_edit.setText(userItem.get(0).residence);
		}
		if (userItem.get(0).phone != null
				&& !userItem.get(0).phone.equals("null")) {
			tel_edit.setText(userItem.get(0).phone);
		}
		if (userItem.get(0).weixin != null
				&& !userItem.get(0).weixin.equals("null")) {
			wechat_edit.setText(userItem.get(0).weixin);
		}
		if (userItem.get(0).qq != null
				&& !userItem.get(0).qq.equals("null")) {
			qq_edit.setText(userItem.get(0).qq);
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Absolute path of the file to upload; it stays null when no usable photo came back, which
		// ends the method early.
		String imgfir = null;
		if (requestCode == 0 && resultCode == RESULT_OK) {
			img_photo = imageUri.toString();
			Picasso.with(ProfileActivity.this).load(imageUri)
					.into(roundImageView);
			// 去掉 "file://" 前缀
			imgfir = imageUri.toString().substring(7);
		}
		// This branch checks only the result code, not the request code, so any screen returning
		// code 2 with a "url" path is treated as a chosen photo.
		if (resultCode == 2) {
			img_photo = "file://" + data.getStringExtra("url");
			imgfir = data.getStringExtra("url");
			Picasso.with(ProfileActivity.this)
					.load("file://" + data.getStringExtra("url"))
					.into(roundImageView);
		}
		// 没有选择图片时不上传
		if (imgfir == null) {
			return;
		}
		JSONObject params = new JSONObject();
		try {
			params.put("me", userItem.get(0).id);
			params.put("access_token", userItem.get(0).access_token);
			JSONArray ar = new JSONArray();
			// A single storage key is requested per user, so each new avatar goes to the same
			// user/<id>/avatar.jpg location.
			ar.put("user/" +userItem.get(0).id + "/avatar.jpg");
			params.put("keys", ar);
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// A final copy, because the anonymous listener below cannot capture imgfir, which is
		// assigned more than once.
		String finalImgfir = imgfir;
		JsonObjectRequest jsonObjReq = new JsonObjectRequest(
				Method.POST, 
				"https://api.travelapp.example/v1/uploads/qiniu_prepare_upload.json",params.toString(),
				new Response.Listener<JSONObject>() {
					@Override
					public void onResponse(JSONObject jsonObject) {
						try {
							JSONArray jsonarray = jsonObject
									.getJSONArray("UploadPrepare");
							JSONObject uploadPrepare = jsonarray
									.getJSONObject(0);
							JSONObject jsonPhoto = uploadPrepare
									.getJSONObject("tokens");
							// The "tokens" object maps each requested key to its upload token;
							// each pair becomes an UpPhotos entry.
							Iterator<String> it = jsonPhoto.keys();
							List<UpPhotos> photo_List = new ArrayList<UpPhotos>();
							while (it.hasNext()) {
								String name = it.next();
								UpPhotos photo_item = new UpPhotos();
								photo_item.setKey(name);
								photo_item.setToken(jsonPhoto
										.getString(name));
								photo_List.add(photo_item);
							}
							// Only the first entry is used, which is enough because exactly one
							// key was requested; an empty tokens object would make this get(0)
							// throw.
							UpPhotos photo_item = photo_List.get(0);
							photo_item.setUrl(finalImgfir);
							UploadManager uploadManager = new UploadManager();
							String key = photo_item.getKey();
							String token = photo_item.getToken();
							// The upload runs in the background and this handler runs when it
							// ends. The row's avatar changes only when the upload succeeds, so a
							// failed upload leaves the old avatar for the next submit.
							uploadManager.put(photo_item.getUrl(), key,
									token, new UpCompletionHandler() {
										@Override
										public void complete(String key,
												ResponseInfo info,
												JSONObject res) {
											// the save sends the stored avatar: make it the uploaded file's url
											if (info.isOK()) {
												userItem.get(0).avatar = "http://cdn.tripnote.example/" + key;
												userItem.get(0).save();
											}
										}
									}, null);
						} catch (JSONException e) {
							e.printStackTrace();
						}

					}
				}, new Response.ErrorListener() {

					@Override
					public void onErrorResponse(VolleyError error) {
						Toast.makeText(ProfileActivity.this,
								error.toString(), Toast.LENGTH_LONG).show();
					}
				}) {
			
			@Override
			public Map<String, String> getHeaders()
					throws AuthFailureError {
				HashMap<String, String> headers = new HashMap<String, String>();
				headers.put("Accept-Language", "Zh-cn");
				headers.put(
						"User-Agent",
						"Travelapp Custom "
								+ YYUtils.getVersionName(ProfileActivity.this)
								+ " "
								+ System.getProperty("http.agent"));
				return headers;
			}

		};
		// Both requests go through the shared Volley queue with the same tag as the submit
		// request.
		VolleyController.getInstance().addToRequestQueue(jsonObjReq,
				"tag_json_obj");
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The page is timed under the local class name; onPause ends the same page name, so the
		// two calls must stay paired.
		MobclickAgent.onPageStart(this.getLocalClassName());
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getLocalClassName());
		MobclickAgent.onPause(this);
	}
}
