/*
 * Shows a forum module's statistics as a themed card list, loaded off the main path by a
 * background task. onActivityCreated reads the module id from the arguments, hides the card and
 * the empty view, and starts a StatisticsLoadTask. That task loads the forum info if needed and
 * fetches the statistics. It then builds one LabelValue per non-null figure and hands them to a
 * StatisticsCard, whose rows are StatisticsRowCard objects. The refresh menu item and a result for
 * request code 111 start new loads, and each run replaces the shown card.
 */
package com.wellaren.forum.account;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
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
import android.widget.Toast;

import com.Weather123.R;
import com.wellaren.context.ApplicationContext;
import com.wellaren.data.ForumDataStore;
import com.wellaren.model.LabelValue;
import com.wellaren.model.forum.ForumModule;
import com.wellaren.model.forum.ForumStatistics;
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

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;

public final class ForumStatisticsFragment extends Fragment
{
	protected ApplicationContext appContext;
	/**
	 * Id read from the "ARG_MODULE_ID" argument; used for the module lookup and for every
	 * data-store call.
	 */
	protected long moduleId;
	private CardViewNative statsCard;
	private ForumModule forumModule;
	private TextView emptyView;
	/**
	 * The most recent load; the refresh item checks its status to avoid starting a second load
	 * while one runs.
	 */
	private StatisticsLoadTask loadTask;

	/**
	 * Hides the progress bar when its fade-out ends, so it does not reappear at full opacity once
	 * the view animation is over.
	 */
	final class ProgressHideListener implements Animation.AnimationListener
	{
		private ProgressBar progressBar;

		public ProgressHideListener(final ProgressBar progressBar)
		{
			this.progressBar = progressBar;
		}

		public final void onAnimationEnd(final Animation animation)
		{
			progressBar.setVisibility(View.GONE);
		}

		public final void onAnimationRepeat(Animation animation)
		{
		}

		public final void onAnimationStart(Animation animation)
		{
		}
	}

	@Override
	public final void onCreate(final Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setHasOptionsMenu(true);
		// The cast needs the application object to be an ApplicationContext; its theme and data
		// store are read everywhere below.
		appContext = (ApplicationContext) getActivity().getApplicationContext();
	}

	@Override
	public final View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState)
	{
		View view;

		// The colour scheme's "DARK" value picks the dark layout; any other value falls back to
		// the light one.
		if (appContext.appTheme.colorScheme.PrimaryBgColor.equals("DARK"))
		{
			view = inflater.inflate(R.layout.forum_statistics_dark, null);
		}
		else
		{
			view = inflater.inflate(R.layout.forum_statistics_light, null);
		}

		return view;
	}

	@Override
	public final void onActivityCreated(final Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);

		final Bundle arguments = getArguments();
		// getArguments() must not be null here; a missing key makes getLong return 0.
		moduleId = arguments.getLong("ARG_MODULE_ID");
		forumModule = appContext.forumDataStore.getModule(moduleId);
		statsCard = (CardViewNative) this.getActivity().findViewById(R.id.card_statistics_stats);

		// The card and the empty view stay hidden until onPostExecute decides which one applies.
		statsCard.setVisibility(View.GONE);
		emptyView = (TextView) this.getActivity().findViewById(R.id.empty);
		emptyView.setVisibility(View.GONE);

		loadTask = new StatisticsLoadTask();
		loadTask.execute();
	}

	@Override
	public final void onCreateOptionsMenu(final Menu menu, final MenuInflater inflater)
	{
		super.onCreateOptionsMenu(menu, inflater);

		inflater.inflate(R.menu.forum_statistics_option_menu, menu);

		try
		{
			final MenuItem refreshItem = menu.findItem(R.id.menu_refresh);

			// Color.parseColor throws on a malformed colour string; the catch below logs it and
			// the item keeps the menu's default icon.
			final int actionBarBgColor = Color.parseColor(appContext.appTheme.colorScheme.ActionBarBgColor);
			final int contrastColor = ColorUtils.getContrastColor(actionBarBgColor);

			// A white contrast colour means a dark action bar, so the white icon is chosen; any
			// other contrast colour gets the black one.
			if (contrastColor == Color.WHITE)
			{
				refreshItem.setIcon(R.drawable.ic_refresh_white_24dp);
			}
			else
			{
				refreshItem.setIcon(R.drawable.ic_refresh_black_24dp);
			}
		}
		catch (final Exception ex)
		{
			ErrorLogger.log(ex);
		}
	}

	@Override
	public final boolean onOptionsItemSelected(final MenuItem item)
	{

		switch (item.getItemId())
		{
			case R.id.menu_refresh:
			{
				// Only start a new load when none is running
				if (loadTask == null || loadTask.status == BackgroundTask.TaskStatus.FINISHED)
				{
					loadTask = new StatisticsLoadTask();
					loadTask.execute();
				}
			}
			break;
		}
		// The refresh case falls through to super, so the return value always comes from the base
		// class.
		return super.onOptionsItemSelected(item);
	}

	@Override
	public final void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 111)
		{
			// Unlike refresh, this starts a load without checking whether one is already running.
			loadTask = new StatisticsLoadTask();
			loadTask.execute();
		}
	}

	private final class StatisticsLoadTask extends BackgroundTask
	{
		@Override
		protected final Object doInBackground()
		{
			// The returned response, or null when loading threw, is what onPostExecute receives as
			// its result.
			return loadStatistics();
		}
		
		@Override
		protected final void onPreExecute()
		{
			try
			{
				((ProgressBar) getView().findViewById(R.id.progress)).setVisibility(View.VISIBLE);
			}
			catch (final Exception ex)
			{
				ErrorLogger.log(ex);
			}
		}
		
		@Override
		protected void onCancelled()
		{
		}
		
		@Override
		protected final void onPostExecute(final Object result)
		{
			final ForumDataStore.Response<ForumStatistics> response = (ForumDataStore.Response<ForumStatistics>) result;

			// If the fragment is no longer attached, no view is touched and the result is dropped.
			if (isAdded())
			{

				if (response != null && response.success && response.data != null)
				{
					// A default DecimalFormat follows the device locale; in an English locale
					// 1234567 becomes "1,234,567".
					final DecimalFormat formatter = new DecimalFormat();
					List<LabelValue> items = new ArrayList<LabelValue>();
					// Each figure is added only when present, in a fixed order: threads, posts,
					// members, active members, online, guests online.
					if (response.data.totalThreads != null)
					{
						final LabelValue item = new LabelValue();
						item.label = getString(R.string.total_threads);
						item.value = formatter.format(response.data.totalThreads);
						items.add(item);
					}
					if (response.data.totalPosts != null)
					{
						final LabelValue item = new LabelValue();
						item.label = getString(R.string.total_posts);
						item.value = formatter.format(response.data.totalPosts);
						items.add(item);
					}
					if (response.data.totalMembers != null)
					{
						final LabelValue item = new LabelValue();
						item.label = getString(R.string.total_members);
						item.value = formatter.format(response.data.totalMembers);
						items.add(item);
					}
					if (response.data.activeMembers != null)
					{
						final LabelValue item = new LabelValue();
						item.label = getString(R.string.active_members);
						item.value = formatter.format(response.data.activeMembers);
						items.add(item);
					}
					if (response.data.totalOnline != null)
					{
						final LabelValue item = new LabelValue();
						item.label = getString(R.string.total_online);
						item.value = formatter.format(response.data.totalOnline);
						items.add(item);
					}
					if (response.data.guestOnline != null)
					{
						final LabelValue item = new LabelValue();
						item.label = getString(R.string.guest_online);
						item.value = formatter.format(response.data.guestOnline);
						items.add(item);
					}
					// A success in which every figure is null still ends with the empty view, just
					// like a failed load.
					if (items.size() > 0)
					{
						StatisticsCard card = new StatisticsCard(appContext);
						card.items = items;
						card.init();

						// The first load sets the card; later loads replace it, so a refresh never
						// stacks cards.
						if (statsCard.getCard() == null)
						{
							statsCard.setCard(card);
						}
						else
						{
							statsCard.replaceCard(card);
						}

						statsCard.setVisibility(View.VISIBLE);
						emptyView.setVisibility(View.GONE);
					}
					else
					{
						statsCard.setVisibility(View.GONE);
						emptyView.setVisibility(View.VISIBLE);
					}
				}
				else
				{
					statsCard.setVisibility(View.GONE);
					emptyView.setVisibility(View.VISIBLE);

					// A failure shows the server's message only when it is non-empty; a null
					// response only shows the empty view.
					if (response != null && response.message != null && response.message.length() > 0)
					{
						Toast.makeText(getActivity(), response.message, Toast.LENGTH_LONG).show();
					}
				}

				// Fade out the progress bar, hiding it once the animation ends
				try
				{
					if (getView() != null)
					{
						final ProgressBar progressBar = ((ProgressBar) getView().findViewById(R.id.progress));
						final Animation animation = AnimationUtils.loadAnimation(getActivity(), R.anim.fade_out_fast);
						animation.setAnimationListener(new ProgressHideListener(progressBar));
						progressBar.startAnimation(animation);
					}
				}
				catch (final Exception ex)
				{
					ErrorLogger.log(ex);
				}
			}
		}

		/**
		 * Runs inside doInBackground, so it does blocking data-store calls and must not touch
		 * views.
		 */
		private ForumDataStore.Response<ForumStatistics> loadStatistics()
		{
			ForumDataStore.Response<ForumStatistics> response = null;

			try
			{
				// A module without forum info has it loaded before statistics are requested. Any
				// exception here is logged and null is returned.
				if (forumModule.forumInfo == null)
				{
					appContext.forumDataStore.loadForum(moduleId);
				}

				response = appContext.forumDataStore.getStatistics(moduleId);
			}
			catch (final Exception ex)
			{
				ErrorLogger.log(ex);
			}

			return response;
		}

	}

	/**
	 * Renders the collected LabelValue list as one card with a header and one row per item; items
	 * must be set before init(), because initChildren iterates it.
	 */
	public final class StatisticsCard extends CardWithList
	{
		List<LabelValue> items;
		private List<ListObject> rows;

		public StatisticsCard(final Context context)
		{
			super(context);
		}

		@Override
		protected final CardHeader initCardHeader()
		{
			StatisticsHeaderCard header = new StatisticsHeaderCard(mContext);
			header.mTitle = ForumStatisticsFragment.this.getString(R.string.statistics);
			return header;
		}

		@Override
		protected final void initCard()
		{
			this.a(false);
		}

		@Override
		protected final List<ListObject> initChildren()
		{
			// Each call rebuilds the row list from items, so every row uses the same list icon and
			// a freshly built card shows the current figures.
			rows = new ArrayList<ListObject>();
			for (final LabelValue item : items)
			{
				StatisticsRowCard rowCard = new StatisticsRowCard(this);
				rowCard.label = item.label;
				rowCard.value = item.value;
				rowCard.iconRes = R.drawable.ic_view_list_grey600_18dp;
				rows.add(rowCard);
			}
			return rows;
		}

		@Override
		public final int getChildLayoutId()
		{
			// Picks the same dark or light variant as the fragment layout, so the rows match the
			// screen theme.
			if (appContext.appTheme.colorScheme.PrimaryBgColor.equals("DARK"))
			{
				return R.layout.forum_statistics_cardwithlist_item_dark;
			}
			else
			{
				return R.layout.forum_statistics_cardwithlist_item_light;
			}
		}

		@Override
		public final View setupChildView(final ListObject listItem, final View v)
		{
			final TextView label = (TextView) v.findViewById(R.id.row_label);
			final TextView value = (TextView) v.findViewById(R.id.row_value);
			final ImageView iconView = (ImageView) v.findViewById(R.id.icon);
			// Every child built by initChildren is a StatisticsRowCard, so this cast holds for the
			// rows of this card.
			StatisticsRowCard card = (StatisticsRowCard) listItem;
			label.setText(card.label);
			// Truncate long values to keep rows on one line
			if (card.value.length() > 20)
			{
				value.setText(card.value.substring(0, 19) + "...");
			}
			else
			{
				value.setText(card.value);
			}
			iconView.setImageResource(card.iconRes);
			iconView.setColorFilter(Color.argb(200, 60, 178, 239));
			return v;
		}

		/**
		 * Header whose title text comes from mTitle, coloured for the current theme; the icon view
		 * depends on the separate title field.
		 */
		public final class StatisticsHeaderCard extends CardHeader
		{
			public String title;

			public StatisticsHeaderCard(final Context context)
			{
				super(context, R.layout.forum_statistics_cardwithlist_header_info);
			}

			@Override
			public final void setupInnerViewElements(final View info)
			{
				if (info != null)
				{
					SimpleDraweeView ico = (SimpleDraweeView) info.findViewById(R.id.card_header_ico);
					if (ico != null)
					{
						// The icon stays hidden unless title holds text, which is then parsed as
						// the image URI; a load setup failure is only logged.
						if (TextUtils.isEmpty(title))
						{
							ico.setVisibility(View.GONE);
						}
						else
						{
							try
							{
								ico.setController(Fresco.newDraweeControllerBuilder()
										.setImageRequest(ImageRequestBuilder.newBuilderWithSource(Uri.parse(title)).build()).a(false)
										.setOldController(ico.getController()).build());
							}
							catch (final Exception ex)
							{
								ErrorLogger.log(ex);
							}
						}
					}
					TextView title = (TextView) info.findViewById(R.id.card_header_title);
					if (title != null)
					{
						title.setText(mTitle);

						// Chooses the title colour by the same "DARK" test used for the layouts.
						if (appContext.appTheme.colorScheme.PrimaryBgColor.equals("DARK"))
						{
							title.setTextColor(appContext.getResources().getColor(R.color.theme_dark_title));
						}
						else
						{
							title.setTextColor(appContext.getResources().getColor(R.color.theme_light_title));
						}
					}
				}
			}
		}

		/**
		 * Carries one label, its formatted value and an icon resource; the untruncated value is
		 * kept for the click toast.
		 */
		public final class StatisticsRowCard extends DefaultListObject
		{
			public String value;
			public String label;
			public int iconRes;

			public StatisticsRowCard(Card parentCard)
			{
				super(parentCard);
				// Show the full value when a row is clicked
				this.setOnItemClickListener(new OnItemClickListener()
				{
					@Override
					public final void onItemClick(ListObject clickedItem)
					{
						StatisticsRowCard rowCard = (StatisticsRowCard) clickedItem;
						// The application context is used for the toast, so it does not depend on
						// the fragment still being attached.
						Toast.makeText(appContext, rowCard.value, Toast.LENGTH_LONG).show();
					}
				});
			}
		}
	}

}
