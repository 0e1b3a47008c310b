/*
 * Shows a forum module's account screen as two cards: one with account actions (sign in, sign up,
 * messages, conversations, profile, sign out) and one with browse actions (people, statistics).
 * Once the activity is created, a background load task makes sure forum info and the user are
 * loaded, signing in with stored credentials when the data store has no session. It then rebuilds
 * both cards from the module's state. The refresh menu item and an activity result with request
 * code 111 rerun that load. Row clicks launch forum activities keyed by the module id, and
 * submitted searches open the search activity.
 */
package com.wellaren.forum.account;

import android.app.AlertDialog;
import android.app.SearchManager;
import android.app.SearchableInfo;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.SearchView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Weather123.R;
import com.wellaren.activity.MainActivity;
import com.wellaren.activity.forum.ForumConversationActivity;
import com.wellaren.activity.forum.ForumMessageActivity;
import com.wellaren.activity.forum.ForumPeopleActivity;
import com.wellaren.activity.forum.ForumProfileActivity;
import com.wellaren.activity.forum.ForumSearchActivity;
import com.wellaren.activity.forum.ForumSettingsActivity;
import com.wellaren.activity.forum.ForumSignInActivity;
import com.wellaren.activity.forum.ForumSignUpActivity;
import com.wellaren.activity.forum.ForumStatisticsActivity;
import com.wellaren.context.ApplicationContext;
import com.wellaren.fragment.BaseFragment;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.task.BackgroundTask;
import com.wellaren.util.ColorUtils;
import com.wellaren.util.ErrorLogger;
import com.facebook.drawee.backends.pipeline.Fresco;
import com.facebook.drawee.view.SimpleDraweeView;
import com.facebook.imagepipeline.request.ImageRequestBuilder;

import it.gmariotti.cardslib.library.internal.Card;
import it.gmariotti.cardslib.library.internal.CardHeader;
import it.gmariotti.cardslib.library.prototypes.CardWithList;
import it.gmariotti.cardslib.library.view.CardViewNative;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements the SearchView close and query listeners so the action-bar search view set up in
 * onCreateOptionsMenu reports its events here.
 */
public final class AccountFragment extends BaseFragment  implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
	/**
	 * Application-wide context cast in onCreate; supplies the theme, the forum data store and the
	 * credential store used by every method and inner class below.
	 */
	protected ApplicationContext appContext;

	/**
	 * Read from the arguments in onActivityCreated and passed as "ARG_MODULE_ID" to each forum
	 * activity this fragment launches.
	 */
	protected long moduleId;
	/**
	 * Looked up once from moduleId; the cards read sign-in state, the user and forum info from it
	 * each time they are built.
	 */
	private ForumModule forumModule;
	/**
	 * Most recent load task; the refresh item starts a new one only when this is null or finished.
	 */
	private LoadTask loadTask;
	/**
	 * Assigned in onCreateOptionsMenu; onQueryTextSubmit collapses it, so a submit depends on the
	 * menu having been created first.
	 */
	protected MenuItem searchItem = null;
	private SearchView searchView;
	/**
	 * Found through the activity's view tree rather than the fragment's view, and kept hidden
	 * until the first load finishes.
	 */
	private CardViewNative accountCardView;
	private CardViewNative forumCardView;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Without this call onCreateOptionsMenu would not run and neither refresh nor search would
		// appear.
		setHasOptionsMenu(true);

		// The application object must be an ApplicationContext; any other type makes this cast
		// throw.
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Layout chosen by the theme string: exactly "DARK" gives the dark layout, any other value
		// the light one.
		if (appContext.appTheme.colorScheme.PrimaryBgColor.equals("DARK")) {
			return inflater.inflate(R.layout.forum_account_dark, null);

		} else {
			return inflater.inflate(R.layout.forum_account_light, null);

		}
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);

		// getArguments must be non-null here; the module id is the key for every later data store
		// call.
		moduleId = getArguments().getLong("ARG_MODULE_ID");
		forumModule = appContext.forumDataStore.getModule(moduleId);
		
		// Both cards start hidden so nothing empty is shown; LoadTask.onPostExecute makes them
		// visible after building their content.
		accountCardView = (CardViewNative) getActivity().findViewById(R.id.card_account);
		accountCardView.setVisibility(View.GONE);
		forumCardView = (CardViewNative) getActivity().findViewById(R.id.card_forum);
		forumCardView.setVisibility(View.GONE);

		// Starts the first load; each refresh or matching activity result creates a new task,
		// since a task object is executed once.
		loadTask = new LoadTask();
		loadTask.execute();

	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
		super.onCreateOptionsMenu(menu, inflater);
		// Inflate the menu; this adds items to the action bar if it is present.
		inflater.inflate(R.menu.forum_browse_option_menu, menu);

		// All menu setup is wrapped so any failure, including a null module or a bad color string,
		// is only logged and leaves the menu as inflated.
		try {
			MenuItem refreshItem = menu.findItem(R.id.menu_refresh);
			searchItem = menu.findItem(R.id.menu_search);

			// Search is shown only when the module is searchable or signed in and the host is
			// MainActivity; otherwise the item is hidden and the icons keep their defaults.
			if ((forumModule.isSearchable() || forumModule.isSignedIn()) && (getActivity() instanceof MainActivity)) {
				searchItem.setVisible(true);
				searchView = (SearchView) searchItem.getActionView();
				try {

					searchView.setIconifiedByDefault(true);
					searchView.setQueryHint(getString(R.string.search_hint));
					// The searchable configuration is attached only when a SearchManager is
					// available; the listeners below are registered either way.
					SearchManager searchManager = (SearchManager) appContext
							.getSystemService(Context.SEARCH_SERVICE);
					if (searchManager != null) {
						SearchableInfo info = searchManager
								.getSearchableInfo(getActivity().getComponentName());
						searchView.setSearchableInfo(info);
					}

					searchView.setOnQueryTextListener(this);
					searchView.setOnCloseListener(this);

				} catch (Exception ex) {
					ErrorLogger.log(ex);
				}
				// Icons follow the action bar's contrast color: a white contrast color gives white
				// icons, anything else black. parseColor throws on a malformed color, which the
				// outer catch logs.
				if (ColorUtils.getContrastColor(Color
						.parseColor(appContext.appTheme.colorScheme.ActionBarBgColor)) == Color.WHITE) {
					refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
					searchItem.setIcon(R.drawable.ic_search_white_24dp);
				} else {
					refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
					searchItem.setIcon(R.drawable.ic_search_black_24dp);
				}
			} else {
				searchItem.setVisible(false);
			}

		} catch (Exception e) {
			ErrorLogger.log(e);
		}
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {

		switch (item.getItemId()) {
		case R.id.menu_refresh:
			// A refresh is ignored while a load is still running, so two tasks never rebuild the
			// same cards at once.
			if (loadTask == null || loadTask.status == BackgroundTask.TaskStatus.FINISHED) {
				loadTask = new LoadTask();
				loadTask.execute();
			}
			break;
		default:
			break;
		}

		// Always delegates to the superclass, so the refresh item is not reported as consumed
		// here.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent intent) {
		super.onActivityResult(requestCode, resultCode, intent);

		// Only request code 111 reloads; unlike refresh, this starts a task without checking
		// whether one is already running.
		if (requestCode == 111) {
			loadTask = new LoadTask();
			loadTask.execute();
		}
	}

	/**
	 * Does the loading off the UI thread, then rebuilds and shows both cards whether the load
	 * succeeded or not.
	 */
	private final class LoadTask extends BackgroundTask {

		@Override
		protected Object doInBackground() {
			return loadAccount();
		}

		/**
		 * Returns true once forum info and user are in place (loaded now or earlier) and false
		 * when any step throws, after logging it; onPostExecute does not look at the result.
		 */
		private Boolean loadAccount() {
			try {

				// Forum info is fetched only on first need and reused by later loads.
				if (forumModule.forumInfo == null) {
					appContext.forumDataStore.loadForum(moduleId);
				}

				if (forumModule.user == null) {

					// attempt sign in
					if (!appContext.forumDataStore.hasSession()) {
						// Stored credentials are used only when the data store has no session; a
						// failing sign-in throws into the catch and skips loadAccount.
						String userName = appContext.credentialStore
								.getUsername(forumModule);
						String password = appContext.credentialStore
								.getPassword(forumModule);
						appContext.forumDataStore.signIn(userName,
								password);
					}
					// Called both when a session already existed and when one was just created by
					// signIn.
					appContext.forumDataStore.loadAccount(moduleId);
				}
				return true;

			} catch (Exception ex) {
				ErrorLogger.log(ex);
				return false;
			}

		}

		@Override
		protected void onPreExecute() {
			// Shows the progress bar before work starts; a missing fragment view is logged rather
			// than thrown.
			try {
				((ProgressBar) getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
			} catch (Exception ex) {
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onPostExecute(Object result) {
			// Stops if the fragment was detached while loading, since getString and getView below
			// need an attached fragment.
			if (!isAdded())
				return;

			// New cards are built on every load so their rows match the current sign-in state;
			// setCard is used for a view's first card and replaceCard afterwards.
			AccountCard accountCard = new AccountCard(appContext);
			accountCard.init();
			if (accountCardView.getCard() == null)
            {
            	accountCardView.setCard(accountCard);
            }
            else
            {
            	accountCardView.replaceCard(accountCard);
            }
			accountCardView.setVisibility(View.VISIBLE);

			BrowseCard browseCard = new BrowseCard(appContext);
			browseCard.init();
			if (forumCardView.getCard() == null)
            {
            	forumCardView.setCard(browseCard);
            }
            else
            {
            	forumCardView.replaceCard(browseCard);
            }
			forumCardView.setVisibility(View.VISIBLE);

			try {
				// The bar is faded out instead of hidden at once; the listener hides it when the
				// fade ends.
				if (getView() != null) {
					final ProgressBar progressBar = (ProgressBar) getView().findViewById(R.id.progress);
			        Animation animFadeOut = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
			        animFadeOut.setAnimationListener(new ProgressAnimationListener(progressBar));  
			        progressBar.startAnimation(animFadeOut);
				}
			}
			catch(Exception ex){
				ErrorLogger.log(ex);
			}
		}

		@Override
		protected void onCancelled() {
		}

	}

	/**
	 * Keeps the bar it was created for and hides it at the end of the fade, so it does not
	 * reappear when the animation finishes.
	 */
	final class ProgressAnimationListener implements Animation.AnimationListener {
		private ProgressBar progressBar;

		public ProgressAnimationListener(ProgressBar progressBar) {
			this.progressBar = progressBar;
		}

		public void onAnimationStart(Animation animation) {
		}

		public void onAnimationEnd(Animation animation) {
			progressBar.setVisibility(View.GONE);
		}

		public void onAnimationRepeat(Animation animation) {
		}
	}

	@Override
	public boolean onClose() {
		// Returning false leaves closing to the SearchView's default handling.
		return false;
	}

	@Override
	public boolean onQueryTextChange(String query) {
		// Text changes are not acted on; only a submitted query does anything.
		return false;
	}

	@Override
	public boolean onQueryTextSubmit(String query) {

		// Opens the search activity with the module id and query, then collapses the search view;
		// returning true marks the query as handled.
		Intent intent = new Intent(appContext, ForumSearchActivity.class);
		intent.putExtra("ARG_MODULE_ID", moduleId);
		intent.putExtra("ARG_SEARCH_QUERY", query);
		getActivity().startActivity(intent);
		searchItem.collapseActionView();
		return true;
	}

	/**
	 * Account card whose header and rows are derived from forumModule at build time, so a new card
	 * is needed after sign-in state changes.
	 */
	public final class AccountCard extends CardWithList {

		private List<ListObject> rows;

		public AccountCard(Context context) {
			super(context);
		}

		@Override
		protected CardHeader initCardHeader() {
			AccountHeaderCard header = new AccountHeaderCard(mContext);
			
			// Falls back to the generic "account" title when not signed in or when the user name
			// is empty; otherwise shows the user name and avatar URL.
			if (!forumModule.isSignedIn() || TextUtils.isEmpty(forumModule.user.userName)) {
				header.mTitle = getString(R.string.account);
			} else {
				header.mTitle = forumModule.user.userName;
				header.imageUrl = forumModule.user.avatarUrl;
			}
			return header;
		}

		/**
		 * Header on the shared header layout; an empty imageUrl selects the theme's default
		 * avatar.
		 */
		public final class AccountHeaderCard extends CardHeader {
			public AccountHeaderCard(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			public String imageUrl;

			@Override
			public void setupInnerViewElements(View v) {
				if (v == null)
					return;

				SimpleDraweeView imgView = (SimpleDraweeView) v
						.findViewById(R.id.card_header_ico);
				if (imgView != null) {
					try {
						// A null or empty URL loads the bundled default avatar for the theme;
						// otherwise the parsed URL is loaded, reusing the view's current
						// controller.
						if (TextUtils.isEmpty(imageUrl)) {
							if (appContext.appTheme.colorScheme.PrimaryBgColor
									.equals("DARK")) {
								imgView.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder
												.newBuilderWithResourceId(R.drawable.default_avatar_dark)
												.build())
										.a(false)
										.setOldController(imgView.getController())
										.build());
							} else {
								imgView.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder
												.newBuilderWithResourceId(R.drawable.default_avatar_light)
												.build())
										.a(false)
										.setOldController(imgView.getController())
										.build());
							}
						} else {
							imgView.setController(Fresco.newDraweeControllerBuilder()
									.setImageRequest(ImageRequestBuilder
											.newBuilderWithSource(Uri.parse(imageUrl))
											.build())
									.a(false)
									.setOldController(imgView.getController())
									.build());
						}
					} catch (Exception e) {
						ErrorLogger.log(e);
					}
				}

				// The title text is colored to match the theme, using the same "DARK" test as the
				// layouts.
				TextView txt = (TextView) v.findViewById(R.id.card_header_title);
				if (txt != null) {
					txt.setText(mTitle);
					if (appContext.appTheme.colorScheme.PrimaryBgColor
							.equals("DARK")) {
						txt.setTextColor(appContext.getResources().getColor(
								R.color.theme_dark_title));

					} else {
						txt.setTextColor(appContext.getResources().getColor(
								R.color.theme_light_title));
					}
				}
			}
		}

		@Override
		protected void initCard() {
			a(false);
		}

		@Override
		protected List<ListObject> initChildren() {
			// Rows are added in a fixed order. Example: a signed-out user on a forum whose
			// signUpEnabled is "1" gets two rows, sign in then sign up; a signed-in user who can
			// message but not converse gets messages, profile, sign out.
			rows = new ArrayList<ListObject>();

			if (!forumModule.isSignedIn()) {
				AccountRowItem signinItem = new AccountRowItem(this);
				signinItem.title = getString(R.string.sign_in);
				signinItem.action = "SIGNIN";
				signinItem.iconRes = R.drawable.ic_person_grey600_18dp;
				rows.add(signinItem);
			}
			
			// Sign-up needs loaded forum info whose signUpEnabled is exactly "1"; null info, a
			// null flag or any other value hides the row.
			if (!forumModule.isSignedIn() && forumModule.forumInfo != null
					&& forumModule.forumInfo.signUpEnabled != null
					&& forumModule.forumInfo.signUpEnabled.equals("1")) {
				AccountRowItem signupItem = new AccountRowItem(this);
				signupItem.title = getString(R.string.sign_up);
				signupItem.action = "SIGNUP";
				signupItem.iconRes = R.drawable.ic_person_grey600_18dp;
				rows.add(signupItem);
			}
			

			if (forumModule.isSignedIn() && forumModule.canMessage()) {
				AccountRowItem messageItem = new AccountRowItem(this);
				messageItem.title = getString(R.string.messages);
				messageItem.action = "MESSAGE";
				messageItem.iconRes = R.drawable.ic_message_grey600_18dp;
				rows.add(messageItem);
			}

			if (forumModule.isSignedIn() && forumModule.canConversation()) {
				AccountRowItem conversationItem = new AccountRowItem(this);
				conversationItem.title = getString(R.string.conversations);
				conversationItem.action = "CONVERSATION";
				conversationItem.iconRes = R.drawable.ic_message_grey600_18dp;
				rows.add(conversationItem);
			}

			if (forumModule.isSignedIn()) {
				AccountRowItem profileItem = new AccountRowItem(this);
				profileItem.title = getString(R.string.profile);
				profileItem.action = "PROFILE";
				profileItem.iconRes = R.drawable.ic_account_circle_grey600_48dp;
				rows.add(profileItem);
			}

			if (forumModule.isSignedIn()) {
				AccountRowItem signoutItem = new AccountRowItem(this);
				signoutItem.title = getString(R.string.sign_out);
				signoutItem.action = "SIGNOUT";
				signoutItem.iconRes = R.drawable.ic_person_grey600_18dp;
				rows.add(signoutItem);
			}

			return rows;
		}

		@Override
		public View setupChildView(ListObject row, View view) {
			TextView labelView = (TextView) view
					.findViewById(R.id.row_label);

			TextView valueView = (TextView) view
					.findViewById(R.id.row_value);

			ImageView iconView = (ImageView) view
					.findViewById(R.id.icon);
			AccountRowItem r = (AccountRowItem) row;
			labelView.setText(r.title);
			valueView.setText(r.value);
			iconView.setImageResource(r.iconRes);
			// Every icon is tinted the same semi-opaque blue: alpha 200 of 255 with RGB 60, 178,
			// 239.
			iconView.setColorFilter(Color.argb(200, 60, 178, 239));
			return view;
		}

		@Override
		public int getChildLayoutId() {
			// Row layout uses the same theme test as the fragment layout.
			if (appContext.appTheme.colorScheme.PrimaryBgColor
					.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		/**
		 * Holds one row's display data; action is the string the click listener compares to choose
		 * what to open.
		 */
		public final class AccountRowItem extends DefaultListObject {

			public String value;
			public String title;
			public int iconRes;
			public String action;

			public AccountRowItem(Card parentCard) {
				super(parentCard);
				// Compares the action to each known string in turn; an action matching none of
				// them does nothing. SETTINGS and PEOPLE have branches here although initChildren
				// adds neither row.
				this.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(ListObject row) {
						AccountRowItem r = (AccountRowItem) row;
						if (r.action.equals("MESSAGE")) {
							Intent intent = new Intent(appContext,
									ForumMessageActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						} else if (r.action.equals("CONVERSATION")) {
							Intent intent = new Intent(appContext,
									ForumConversationActivity.class);
							intent.putExtra("ARG_MODULE_ID",
									moduleId);
							getActivity().startActivity(intent);
						} else if (r.action.equals("SETTINGS")) {
							Intent intent = new Intent(appContext,
									ForumSettingsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						} else if (r.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext,
									ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						}else if (r.action.equals("PROFILE")) {
							// Profile opens only if still signed in at click time, passing the
							// user's name and id along with the module id.
							if (forumModule.isSignedIn()) {
								Intent intent = new Intent(appContext,
										ForumProfileActivity.class);
								intent.putExtra("ARG_MODULE_ID",
										moduleId);
								intent.putExtra(
										"ARG_USER_NAME",
										forumModule.user.userName);
								intent.putExtra("ARG_USER_ID",
										forumModule.user.userId);
								getActivity().startActivity(intent);
							}
						} else if (r.action.equals("SIGNIN")) {
							Intent intent = new Intent(appContext,
									ForumSignInActivity.class);
							intent.putExtra("ARG_MODULE_ID",
									moduleId);
							// Sign-in and sign-up are started for result through the host activity
							// with request codes 3 and 7, so their results are delivered to the
							// activity.
							getActivity().startActivityForResult(intent,
									3);
						} else if (r.action.equals("SIGNUP")) {
							Intent intent = new Intent(appContext,
									ForumSignUpActivity.class);
							intent.putExtra("ARG_MODULE_ID",
									moduleId);
							getActivity().startActivityForResult(intent,
									7);
						} else if (r.action.equals("SIGNOUT")) {
						
									// Sign-out asks for confirmation first; "no" only dismisses
									// the dialog.
									new AlertDialog.Builder(getActivity())
									.setIcon(
											android.R.drawable.ic_dialog_alert)
									.setMessage(
											getString(R.string.sign_out_prompt))
									.setPositiveButton(
											getString(R.string.yes),
											new DialogInterface.OnClickListener() {

												@Override
												public void onClick(
														
														DialogInterface dialog,
														int which) {

													// Clears the module's user and the stored
													// credentials before logging out, so later loads
													// find no saved user name or password.
													forumModule.user = null;

													appContext.credentialStore.setUsername(
															forumModule, null);
													appContext.credentialStore.setPassword(
															forumModule, null);

													// Logout runs in the background while MainActivity
													// is told right away; the cast requires the host to
													// be MainActivity.
													new LogoutTask().execute();

													
													((MainActivity) getActivity()).onSignedOut();

												}
											}).setNegativeButton(getString(R.string.no), null).show();

							
						} 
					}
				});
			}
		}

		/**
		 * Ends the server session through the data store, then clears the local session state.
		 */
		private final class LogoutTask extends BackgroundTask {
			private boolean succeeded = false;

			@Override
			protected Object doInBackground() {
				// The logout result is stored in succeeded; the session token and user are cleared
				// afterwards even when logout returns false, so the next load finds no session.
				succeeded = appContext.forumDataStore.logout(moduleId);
				// Cleanup
				appContext.forumDataStore.sessionToken = null;
				appContext.forumDataStore.sessionUser = null;
				return null;
			}

			@Override
			protected void onPreExecute() {
			}

			@Override
			protected void onPostExecute(Object result) {
				// Nothing is updated after logout; this only returns when the fragment is
				// detached.
				if (!isAdded())
					return;

			}

			@Override
			protected void onCancelled() {
			}

		}

	}

	/**
	 * Browse card with a fixed "forum" header and rows for people and statistics.
	 */
	public final class BrowseCard extends CardWithList {

		private List<ListObject> rows;

		public BrowseCard(Context context) {
			super(context);
		}

		@Override
		protected CardHeader initCardHeader() {
			BrowseHeaderCard header = new BrowseHeaderCard(mContext);
			// initCardHeader leaves imageUrl unset, so setupInnerViewElements hides the header
			// icon.
			header.mTitle = getString(R.string.forum);
			return header;
		}

		public final class BrowseHeaderCard extends CardHeader {
			public BrowseHeaderCard(Context context) {
				super(context, R.layout.forum_account_cardwithlist_header_main);
			}

			public String imageUrl;

			@Override
			public void setupInnerViewElements(View v) {
				if (v == null)
					return;

				SimpleDraweeView imgView = (SimpleDraweeView) v
						.findViewById(R.id.card_header_ico);
				if (imgView != null) {
					// With no URL the icon view is hidden rather than given a default image.
					if (!TextUtils.isEmpty(imageUrl)) {
						try {
							imgView.setController(Fresco.newDraweeControllerBuilder()
									.setImageRequest(ImageRequestBuilder
											.newBuilderWithSource(Uri.parse(imageUrl))
											.build())
									.a(false)
									.setOldController(imgView.getController())
									.build());
						} catch (Exception e) {
							ErrorLogger.log(e);
						}
					} else {
						imgView.setVisibility(View.GONE);
					}
				}

				TextView txt = (TextView) v.findViewById(R.id.card_header_title);
				if (txt != null) {
					txt.setText(mTitle);
					if (appContext.appTheme.colorScheme.PrimaryBgColor
							.equals("DARK")) {
						txt.setTextColor(appContext.getResources().getColor(
								R.color.theme_dark_title));

					} else {
						txt.setTextColor(appContext.getResources().getColor(
								R.color.theme_light_title));
					}
				}
			}
		}

		@Override
		protected void initCard() {
			a(false);
		}

		@Override
		protected List<ListObject> initChildren() {
			rows = new ArrayList<ListObject>();

			// People are listed when forum info is loaded, the module is not restricted,
			// and either guests may see people or the user is signed in
			if (!(forumModule.forumInfo == null || forumModule.isRestricted()
					|| ((forumModule.forumInfo.guestPeopleEnabled == null
							|| !forumModule.forumInfo.guestPeopleEnabled.equals("1"))
							&& !forumModule.isSignedIn()))) {
				// Example: guestPeopleEnabled "0" and not signed in hides the row; after signing
				// in on an unrestricted module with loaded forum info, the row appears.
				BrowseRowItem peopleItem = new BrowseRowItem(this);
				peopleItem.title = getString(R.string.people);
				peopleItem.action = "PEOPLE";
				peopleItem.iconRes = R.drawable.ic_group_grey600_48dp;
				rows.add(peopleItem);
			}

			// Statistics is added unconditionally, so this card always has at least one row.
			BrowseRowItem statisticsItem = new BrowseRowItem(this);
			statisticsItem.title = getString(R.string.statistics);
			statisticsItem.action = "STATISTICS";
			statisticsItem.iconRes = R.drawable.ic_view_list_grey600_18dp;
			rows.add(statisticsItem);

			return rows;
		}

		@Override
		public View setupChildView(ListObject row, View view) {
			TextView labelView = (TextView) view
					.findViewById(R.id.row_label);

			TextView valueView = (TextView) view
					.findViewById(R.id.row_value);

			ImageView iconView = (ImageView) view.findViewById(R.id.icon);
			BrowseRowItem r = (BrowseRowItem) row;
			labelView.setText(r.title);
			valueView.setText(r.value);
			iconView.setImageResource(r.iconRes);
			iconView.setColorFilter(Color.argb(200, 60, 178, 239));
			return view;
		}

		@Override
		public int getChildLayoutId() {
			if (appContext.appTheme.colorScheme.PrimaryBgColor
					.equals("DARK")) {
				return R.layout.forum_account_cardwithlist_item_dark;
			} else {
				return R.layout.forum_account_cardwithlist_item_light;
			}
		}

		public final class BrowseRowItem extends DefaultListObject {

			public String value;
			public String title;
			public int iconRes;
			public String action;

			public BrowseRowItem(Card parentCard) {
				super(parentCard);
				// Dispatches on the row's action; only STATISTICS and PEOPLE open an activity,
				// each given the module id.
				this.setOnItemClickListener(new OnItemClickListener() {
					@Override
					public void onItemClick(ListObject row) {
						BrowseRowItem r = (BrowseRowItem) row;
						if (r.action.equals("STATISTICS")) {
							Intent intent = new Intent(appContext,
									ForumStatisticsActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						} else if (r.action.equals("PEOPLE")) {
							Intent intent = new Intent(appContext,
									ForumPeopleActivity.class);
							intent.putExtra("ARG_MODULE_ID", moduleId);
							getActivity().startActivity(intent);
						} 
					}
				});
			}
		}

	}
}
