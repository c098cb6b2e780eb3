/*
 * Renders a poll question inside a composite panel and turns the user's input back into a vote
 * record. showQuestion builds check boxes, radio buttons or a spinner, plus an optional comment
 * box, from a DAOADTPollQuestion and the earlier vote. Listeners record choices in selectedOption
 * or selectedOptions, and getVote later copies them into that same vote object. showLiveQuestion
 * instead fills a nine-cell grid of colored image buttons; taps toggle their state in onClick, and
 * getLiveVotes reads it back. showPollResult shows server results in a WebView, and clearField
 * empties the panel.
 */
package renvolia.mobile.app.ui;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.GradientDrawable;
import android.text.InputFilter;
import android.text.method.ScrollingMovementMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Spinner;
import android.widget.SpinnerAdapter;
import android.widget.TextView;

import renvolia.mobile.app.ADDConstants;
import renvolia.mobile.app.ADDUtil;
import renvolia.mobile.app.common.ADDInfo;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.ConfigStrings;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.common.EnumOption;
import renvolia.mobile.framework.composite.IDevPollView;
import renvolia.mobile.framework.serialization.DAOADTPollQuestion;
import renvolia.mobile.framework.serialization.DAOADTVote;
import renvolia.mobile.framework.ui.IDevContainer;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.Vector;

public class ADDPollView extends ADDComposite implements IDevPollView, View.OnClickListener{

	/**
	 * Vote passed to showQuestion; getVote writes the current choices into this same object and
	 * returns it, so it must be set before getVote is called.
	 */
	DAOADTVote vote = null;
	DAOADTPollQuestion question = null;
	TextView lblQNo = null;
	TextView lblQuestion = null;
	NoDefaultSpinner spinnerField = null;
	RadioGroup radioGroup = null;
	EditText fldComment = null;
	
	/**
	 * Index into question.Options of the single chosen option, or -1 when none; set by the radio
	 * and spinner listeners and by the default-first-option branches.
	 */
	int selectedOption = -1;
	/**
	 * One slot per option of a multi-select question, 1 when its check box is checked and 0
	 * otherwise, indexed by the tag stored on each check box.
	 */
	int[] selectedOptions = null;
	boolean defaultSelect = false;

	/**
	 * GradientColor entries filled by initGradientColors; GridViewAdapter.getView reads the entry
	 * whose index equals the cell position.
	 */
	ArrayList colors = new ArrayList();
	/**
	 * Selection state of the nine live-vote cells, 0 or 1, indexed by button id, which getView
	 * sets to the cell position.
	 */
	Integer[] liveVotes = null;
	GridView gridView = null;
	int questionH = 0;
	int btnH = 0;
	
	public ADDPollView(IDevContainer container)
	{
		super(container, 16);
	}
	
	/**
	 * Field access, validation and dirty tracking are fixed stubs here: no field id is looked up,
	 * and validateFields and isDirty always report false.
	 */
	@Override
	public String getValue(String fieldId)
	{
		return null;	
	}

	@Override
	public void setValue(String fieldId, String fieldValue) {}

	@Override
	public boolean validateFields()
	{
		return false;
	}

	@Override
	public boolean isDirty()
	{
		return false;
	}

	@Override
	public void setDirty(boolean dirty) {}

	@Override
	public void showLiveQuestion(DAOADTPollQuestion q, boolean hasResponded)
	{
		// Nine zeros, one per grid cell, matching GridViewAdapter.getCount so onClick can index by
		// button id 0 to 8.
		liveVotes = new Integer[]{0,0,0,0,0,0,0,0,0};
		question = q;
		
		// holder for header row that displays question
		if(hasResponded) {
			// A voter who already answered sees only a thank-you message, so no grid or buttons
			// are built.
			lblQuestion = new TextView(_activity);
			lblQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			lblQuestion.setTextColor(ADDConstants.COLOR.POLLQUESTION_COLOR);
			lblQuestion.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD);
			lblQuestion.setText("You have already responded to this question. Thank you for your vote!");
			lblQuestion.setPadding(5, 100, 5, 0);
			lblQuestion.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			this._panel.add(lblQuestion);
		} else {
			initGradientColors();
			String questionText = q.Text;
			// When DisplayText is 1 the question body is hidden and only its order is shown, e.g.
			// Order 3 gives "Question 3".
			if(q.DisplayText == 1) {
				questionText = "Question " + Integer.toString(q.Order);
			}
			// Instance initializer makes the label scroll vertically, so text longer than the
			// four-line cap set below can still be read.
			lblQuestion = new TextView(_activity) {
				{
					this.setVerticalScrollBarEnabled(true);
					this.setMovementMethod(ScrollingMovementMethod.getInstance());
					this.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
					this.getContext().getTheme().obtainStyledAttributes(new int[0]).recycle();
				}
			};
			lblQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			lblQuestion.setTextColor(ADDConstants.COLOR.POLLQUESTION_COLOR);
			lblQuestion.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD);
			lblQuestion.setText(questionText);
			lblQuestion.setGravity(Gravity.CENTER_HORIZONTAL|Gravity.CENTER_VERTICAL);
			lblQuestion.setPadding(5, 0, 5, 0);
			lblQuestion.setMaxLines(4);
			this._panel.add(lblQuestion);		
			
			// holder for layout that houses buttons
			int buttonWidth = ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(_composite.getCDValue("ButtonWidth", 120));
			int fontSize = _composite.getCDValue("FontSize", 18);
			
			Button submitButton = new Button(_activity);
			submitButton.setText("Submit");
			submitButton.setOnClickListener(this._bch);
			submitButton.setWidth(buttonWidth);
			submitButton.setTextSize(fontSize);
			submitButton.getBackground().setColorFilter(-15970407, PorterDuff.Mode.MULTIPLY);
			submitButton.setTextColor(Color.WHITE);

			LinearLayout.LayoutParams buttonLayoutParams = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0
			);
			
			submitButton.setLayoutParams(buttonLayoutParams);
			
			// The button is measured against the screen width with unbounded height before any
			// layout pass, only to learn its natural height, which the grid adapter subtracts from
			// the space left for cells.
			DisplayMetrics displayMetrics = new DisplayMetrics();
			_activity.getWindowManager().
			   getDefaultDisplay().
			   getMetrics(displayMetrics);
	
			int displayWidth = displayMetrics.widthPixels;
			int widthSpec = View.MeasureSpec.makeMeasureSpec(displayWidth, View.MeasureSpec.AT_MOST);
			int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);	
			submitButton.measure(widthSpec, heightSpec);
			int measuredHeight = submitButton.getMeasuredHeight();
			
			LayoutInflater inflater = (LayoutInflater)_activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);								
			// The grid is inflated from a custom layout; the adapter gets this view as click
			// handler, so every cell tap reaches onClick.
			gridView = (GridView)inflater.inflate(ADDConstants.CustomR.layout.livePollLayout(), null);
			GridViewAdapter gridViewAdapter = new GridViewAdapter(_activity, this, measuredHeight);
			gridView.setAdapter(gridViewAdapter);
			this._panel.add(gridView);
		}
	}

	@Override
	public void showQuestion(DAOADTPollQuestion q, DAOADTVote recPollVote, int numOfQuestions) {
		// Reset per question so a choice from a previous question cannot carry into getVote.
		vote = recPollVote;
		question = q;
		selectedOption = -1;
		
		// holder for header row that displays question number
		if(numOfQuestions > 1) {
			// The "[Question n of m]" header appears only for polls with more than one question.
			lblQNo = new TextView(_activity);
			lblQNo.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			lblQNo.setTextColor(Color.GRAY);
			lblQNo.setText("[Question " + Integer.toString(q.Order) +
					   " of " + Integer.toString(numOfQuestions) + "]");
			this._panel.add(lblQNo);
		}
		
		// holder for header row that displays question
		lblQuestion = new TextView(_activity);
		lblQuestion.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		lblQuestion.setTextColor(ADDConstants.COLOR.POLLQUESTION_COLOR);
		lblQuestion.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD), Typeface.BOLD);
		lblQuestion.setText(q.Text);
		this._panel.add(lblQuestion);
		
		// holder for layout that houses objects
		if (q.Type == 1 || q.Type == 2) {
			// Type 1 or 2 shows selectable options, while type 2 or 3 also gets a comment box
			// below, so type 2 has both. SelectionType 2 allows several answers, one check box
			// each; any other value means one answer, shown as radio buttons or a spinner by
			// DisplayStyle.
			if (q.SelectionType == 2) {
				// must have CheckBox for each option
				int i;
				selectedOptions = new int[q.Options.length];				
				for (i=0; i<q.Options.length; i++) {
					DAOADTVote voteRec = null;
					boolean isSelected = false;
					// An option starts checked when some record in vote.RecordList has its
					// OptionId and IsDeleted 0; voteRec is left as the last record scanned.
					if (vote != null && vote.RecordList != null && vote.RecordList.size() > 0) {
						int j;
						for (j=0; j<vote.RecordList.size(); j++) {
							voteRec = (DAOADTVote)vote.RecordList.elementAt(j);
							if (voteRec.OptionId == q.Options[i].Id && voteRec.IsDeleted == 0) {
								isSelected = true;
							}
						}
					}
					
					// The default-first-option rule applies only when that last scanned record is
					// absent or unsaved (no Id and no LocalId), defaultSelect is set and there are
					// at least two options.
					if ((voteRec == null || (voteRec.Id == null && voteRec.LocalId == null)) && defaultSelect && i ==0 && q.Options.length > 1) {
						isSelected = true;
					}
					
					CheckBox checkbox = new CheckBox(this._activity);
					checkbox.setText(q.Options[i].Text);
					// The tag holds the option index, which checkBoxCheckedListener uses to update
					// selectedOptions.
					checkbox.setTag(Integer.valueOf(i));
					checkbox.setOnCheckedChangeListener(new checkBoxCheckedListener());
					if (isSelected) {
						checkbox.setChecked(true);
						selectedOptions[i] = 1;
					} else {
						selectedOptions[i] = 0;
					}
					_panel.add(checkbox);
				}				
			} else {
				// single selection
				if (q.DisplayStyle == 1) {
					// must have RadioButton for each option
					int i;
					radioGroup = new RadioGroup(this._activity);
					
					for (i=0; i<q.Options.length; i++) {
						boolean isSelected = false;
						if (vote != null && vote.OptionId == q.Options[i].Id) {
							isSelected = true;
						}
						
						// With no saved vote, at least two options and the DFO setting true, the
						// first option is preselected and recorded in selectedOption.
						if ((vote==null || (vote.Id == null && vote.LocalId == null)) && i ==0 && q.Options.length > 1 && 
								_composite.getCDValue("DFO", false)) {
							selectedOption = 0;
							isSelected = true;
						}
						
						RadioButton rb = new RadioButton(this._activity);
						rb.setText(q.Options[i].Text);
						rb.setTag(Integer.valueOf(i));
						
						// check runs after addView because RadioGroup gives a child without an id
						// a generated one when it is added, and rb.getId needs that id.
						radioGroup.addView(rb);
						if (isSelected) {
							radioGroup.check(rb.getId());							
						}
					}
					// The listener is attached after the loop, so preselecting an earlier vote
					// does not change selectedOption; in that case getVote leaves vote.OptionId as
					// it was.
					radioGroup.setOnCheckedChangeListener(new radioCheckedChangeListener());
					_panel.add(radioGroup);
				} else if (q.DisplayStyle == 2) {
					// must have Spinner for options
					int i;
					// k is the option to show selected; -1 leaves the spinner showing its prompt
					// instead of an item.
					int k = -1;
					EnumOption[] enuOption = new EnumOption[q.Options.length];
					for (i=0; i<q.Options.length; i++) {
						if (vote != null && vote.OptionId == q.Options[i].Id) {
							k = i;
						}
						
						if ((vote==null || (vote.Id == null && vote.LocalId == null)) && defaultSelect && q.Options.length > 1) {
							selectedOption = 0;
							k = 0;
						}
						
						enuOption[i] = new EnumOption(q.Options[i].Id, q.Options[i].Text);
					}
					spinnerField = new NoDefaultSpinner(this._activity);
					ArrayAdapter<EnumOption> adapter = new ArrayAdapter<EnumOption>(this._activity, android.R.layout.simple_spinner_item, enuOption);
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					spinnerField.setAdapter(adapter);
					spinnerField.setOnItemSelectedListener(new spinnerSelectionListener());
					// setSelection later fires spinnerSelectionListener, which copies the position
					// into selectedOption.
					if (k > -1) {
						spinnerField.setSelection(k);
					}
					_panel.add(spinnerField);
				}
			}
		}
		
		// holder for layout that houses objects
		if(q.Type == 2 || q.Type == 3)
		{
	        TextView lblComment = new TextView(this._activity);
	        lblComment.setText("Comment");
	        _panel.add(lblComment);
	        
	      	// The comment box takes at least three lines and at most 500 characters.
	      	fldComment = new EditText(this._activity);
	      	fldComment.setMinLines(3);
	        InputFilter[] FilterArray = new InputFilter[1];
	        FilterArray[0] = new InputFilter.LengthFilter(500);
	        fldComment.setFilters(FilterArray);
			// For multi-select type 2 the comment lives in a separate record with OptionId -1;
			// otherwise it is vote.Data.
			if (q.SelectionType == 2 && q.Type == 2) {
				int j;
				if (vote != null && vote.RecordList != null && vote.RecordList.size() > 0) {
					for (j=0; j<vote.RecordList.size(); j++) {
						DAOADTVote voteRec = (DAOADTVote)vote.RecordList.elementAt(j);
						if (voteRec.OptionId == -1 && voteRec.Data != null) {
							fldComment.setText(voteRec.Data);
						}
					}
				}
			} else {
				if (vote != null && vote.Data != null) {
					fldComment.setText(vote.Data);
				}
			}
			_panel.add(fldComment);
		}
	}

	@Override
	public DAOADTVote getVote()
	{
		// Writes the widget state back into vote; it reads question, vote, selectedOptions and
		// fldComment, so showQuestion must have built them for this question first.
		if (question.Type == 1 || question.Type == 2) {		
			if (question.SelectionType == 2) {
				int i;
				// For each option the existing record with that OptionId is reused, or a new one
				// is created, and marked IsDeleted 0 or 1 from selectedOptions; unchecked options
				// stay as deleted records rather than being removed. Example: options 10 and 11,
				// only 11 checked and no records give two new records, 10 deleted and 11 not.
				for (i=0; i<question.Options.length; i++) {
					int j;
					int optionId = question.Options[i].Id;
					DAOADTVote recVote = null;
					for (j=0; vote.RecordList != null && j<vote.RecordList.size(); j++) {
						DAOADTVote voteRec = (DAOADTVote)vote.RecordList.elementAt(j);
						if (voteRec.OptionId == optionId) {
							recVote = voteRec;
							break;
						}
					}
					
					if (recVote == null) {
						recVote = new DAOADTVote();
						recVote.QuestionId = question.Id;
						recVote.OptionId = optionId;
					}
					
					if (selectedOptions[i] == 1) {
						recVote.IsDeleted = 0;
					} else {
						recVote.IsDeleted = 1;
					}
					
					if (vote.RecordList == null) {
						vote.RecordList = new Vector<DAOADTVote>();
					}
					if (!vote.RecordList.contains(recVote)) {
						vote.RecordList.add(recVote);
					}
				}
			} else {
				// Both display styles read selectedOption; with -1 the vote's OptionId is left
				// unchanged.
				int optionIndex = -1;
				if (question.DisplayStyle == 1) {
					optionIndex = selectedOption;
				}
				if (question.DisplayStyle == 2) {
					optionIndex = selectedOption;
				}
				if (optionIndex > -1) {
					vote.OptionId = question.Options[optionIndex].Id;
				}
			}
		}
		
		if (question.Type == 2 || question.Type == 3) {
			String comment = fldComment.getText().toString();
			// Same split as in showQuestion: the comment goes into an OptionId -1 record for
			// multi-select type 2, else into vote.Data.
			if (question.SelectionType == 2 && question.Type == 2) {
				int j;
				DAOADTVote recVote = null;
				for (j=0; vote.RecordList != null && j<vote.RecordList.size(); j++) {
					DAOADTVote voteRec = (DAOADTVote)vote.RecordList.elementAt(j);
					if (voteRec.OptionId == -1) {
						recVote = voteRec;
						break;
					}
				}
				
				if (recVote == null) {
					recVote = new DAOADTVote();
					recVote.QuestionId = question.Id;
					recVote.OptionId = -1;
				}
				recVote.Data =  comment;
				if (!vote.RecordList.contains(recVote)) {
					vote.RecordList.add(recVote);
				}
			} else {
				vote.Data = comment;
			}
		}
		return vote;
	}
	
	@Override
	public void showPollResult(int pollId)
	{
		// The title is resolved by passing a string with an STRID token to GetCompositeString for
		// the current layout's event.
		_container.setTitle(Application.getTheEL(_composite.GetLayout().getEventId()).GetCompositeString("<STRID_OBJ_POLLS_NAME> Results"));
		
		WebView webView = new WebView(_activity);
		webView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 0));
		// Result URL is the configured base URL plus PollResult.aspx with the poll id as query
		// parameter, e.g. pollId 42 ends in "/PollResult.aspx?pollid=42".
		String url = ConfigStrings.STR_URL + "/" + "PollResult.aspx" + "?pollid=" + pollId;
        this._panel.add(webView);
		WebSettings webSettings = webView.getSettings();  
		webSettings.setJavaScriptEnabled(true);
		// Caching is turned off so every load fetches current results.
		webSettings.setAppCacheEnabled(false);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);
        webView.loadUrl(url);
	}

	@Override
	public void clearField()
	{
		_panel.removeAll();
	}

	@Override
	public Integer[] getLiveVotes() {
		// Collects the cells whose tag is 1 and reports each as id plus one, so values run 1 to 9;
		// e.g. cells 0 and 4 selected give [1, 5]. Only cells currently present as grid children
		// are seen, and an empty array results when gridView is null.
		ArrayList<Integer> liveVotesList = new ArrayList<Integer>();
		RelativeLayout rLayout = null;
		if (gridView != null) {
			int count = gridView.getChildCount();
			for(int i=0; i<count; i++) {
				if (gridView.getChildAt(i) instanceof RelativeLayout) {
					rLayout = (RelativeLayout)gridView.getChildAt(i);
					for(int j=0; j<rLayout.getChildCount(); j++) {
						View imageButton = rLayout.getChildAt(j);
						if (imageButton instanceof ImageButton) {
							int selectedState = Integer.parseInt(imageButton.getTag().toString());
							if (selectedState == 1) {
								liveVotesList.add(imageButton.getId()+1);
							}
						}
					}
				}
			}
		}
		
		Integer[] votes = new Integer[liveVotesList.size()];
		for (int i=0; i < liveVotesList.size(); i++) 
		{
		    votes[i] = liveVotesList.get(i);
		}		
		
		return votes;
	}
	
	/**
	 * Toggles a live-vote cell: tag and liveVotes entry go from 0 to 1 with a checkmark drawn, or
	 * from 1 to 0 with the image cleared. Clicks from views other than ImageButton are ignored.
	 */
	@Override
	public void onClick(View v) {
		ImageButton imageButton;
		
		if(v instanceof ImageButton) {
			imageButton = (ImageButton) v;
		} else {
			return;
		}
		
		int buttonID = imageButton.getId();  			// retrieve ID of button that received onClick event
		int buttonHeight = imageButton.getMeasuredHeight();
		int buttonWidth = imageButton.getWidth();
		int selectedState = Integer.parseInt(imageButton.getTag().toString());
		
		DisplayMetrics displayMetrics = new DisplayMetrics();
		_activity.getWindowManager().
		   getDefaultDisplay().
		   getMetrics(displayMetrics);
		
		if (selectedState == 0) {
			imageButton.setTag(Integer.valueOf(1));
			liveVotes[buttonID] = 1;
			// The checkmark is scaled to the button size divided by screen density, e.g. 300 px at
			// density 2.0 gives 150 by 150.
			imageButton.setImageBitmap(ADDUtil.Scale(((BitmapDrawable)_activity.getResources().getDrawable(ADDUtil.getResource("checkmark.png"))).getBitmap(), (int)(buttonWidth/displayMetrics.density), (int)(buttonHeight/displayMetrics.density)));
			imageButton.setAlpha(0xBF);
			
			// SelectionType 1 allows one cell only: selecting one clears every other selected cell
			// and its liveVotes entry.
			if(question.SelectionType == 1 && gridView != null) {
				int count = gridView.getChildCount();
				for (int i=0; i < count; i++) {
					if (gridView.getChildAt(i) instanceof RelativeLayout) {
						RelativeLayout rLayout = (RelativeLayout)gridView.getChildAt(i);
						for(int j=0; j<rLayout.getChildCount(); j++) {
							if (rLayout.getChildAt(j) instanceof ImageButton) {
								ImageButton cButton = (ImageButton)rLayout.getChildAt(j);
								int buttonID2 = cButton.getId();
								if (buttonID2 != buttonID) {
									int selectedState2 = Integer.parseInt(cButton.getTag().toString());
									if(selectedState2 != 0) {
										cButton.setTag(Integer.valueOf(0));
										liveVotes[buttonID2] = 0;
										cButton.setImageBitmap(null);
									}
								}
							}
						}
					}
				}
			}
		} else {
			imageButton.setTag(Integer.valueOf(0));
			liveVotes[buttonID] = 0;
			imageButton.setImageBitmap(null);		
		}
	}
	
	/**
	 * Supplies exactly nine cells, each a card inflated anew on every call, holding a colored
	 * square button sized from the screen height and a label.
	 */
	public class GridViewAdapter extends BaseAdapter {
		  private Context _mContext;
		  private View.OnClickListener _clickHandler;
		  private LayoutInflater _inflater;
		  private int _hOffset;
		  
		  public GridViewAdapter (Context c, View.OnClickListener onClickListener, int heightOffset)
		  {
			  _mContext = c;
			  _clickHandler = onClickListener;
			  _hOffset = heightOffset;
			  _inflater = (LayoutInflater)_mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		  }

		  @Override
		  public int getCount() {
		   return 9;
		  }

		  @Override
		  public Object getItem(int position) {
		   return position;
		  }

		  @Override
		  public long getItemId(int position) {
		    return position;
		  }

		  /**
		   * Maps a 1-based position to its label: when the global config entry keyed by 2397 is
		   * "1", positions 1 to 26 become letters via position + 64 (1 gives 'A', 9 gives 'I') and
		   * others give null; otherwise the number itself is returned.
		   */
		  public String getOptionText(int position) {
	    	  String alphaToNum = StoreMgr.getGlobalConfig(_composite.GetLayout().getEventId()).GetValue(Integer.toString(2397));
	    	  
	    	  String result = null;
			  if(alphaToNum.equalsIgnoreCase("1")) {
				  if(position > 0 && position < 27) {
					  result = String.valueOf((char)(position+64));
				  }
			  } else {
				  result = Integer.toString(position);
			  }
			  
			  return result;
		  }
		  
		  @Override
		  public View getView(int position, View convertView, ViewGroup parent) {
			  ImageButton imageButton = null;
			  TextView textLabel = null;
			  View viewCard = _inflater.inflate(ADDConstants.CustomR.layout.optionButtonLayout(), null);
			  
			  try {
		    	  imageButton = (ImageButton)viewCard.findViewById(ADDConstants.CustomR.id.optButton());
		    	  textLabel = (TextView)viewCard.findViewById(ADDConstants.CustomR.id.optText());
		    	  
		    	  DisplayMetrics displayMetrics = new DisplayMetrics();
		    	  _activity.getWindowManager().
		    	  			getDefaultDisplay().
		    	  			getMetrics(displayMetrics);
		    	  
		    	  int displayHeight = displayMetrics.heightPixels;
		    	  
		    	  // Space left for cells is screen height minus what getPxlFromDpi(112) returns,
		    	  // minus the submit button height and the question label height. Example: 1600
		    	  // screen, 224 from getPxlFromDpi, 96 offset and an 80 label give 1200.
		    	  int availHeight = displayMetrics.heightPixels;
		    	  availHeight -= ((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(112);
		    	  availHeight -= _hOffset;
		    	  questionH = lblQuestion.getMeasuredHeight();
		    	  availHeight -= questionH;
		    	  
		    	  int finalHeight = availHeight;
		    	  // finalHeight never exceeds the screen height.
		    	  if (displayHeight < availHeight) {
		    		  finalHeight = displayHeight;
		    	  }
		    	  
		    	  // finalHeight/16 is integer division before the multiply, so 1200 gives 75 * 4.0
		    	  // = 300 px and 1210 also gives 300; that value sets width and height, 0.3 of it
		    	  // the corner radius (90) and half of it the label text size (150).
		    	  float bHeight = finalHeight/16 * 4.0f; 
		    	  if(imageButton.getLayoutParams() == null) {
		    		  imageButton.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		    	  }
		    	  
		    	  imageButton.getLayoutParams().height = (int)bHeight;
		    	  imageButton.getLayoutParams().width = (int)bHeight;
		    	  imageButton.setClickable(true);  
		    	  imageButton.setOnClickListener(_clickHandler);
		    	  // Tag 0 marks the cell unselected and the id equals the position, which onClick
		    	  // and getLiveVotes use as the liveVotes index.
		    	  imageButton.setTag(Integer.valueOf(0));
		    	  imageButton.setId(position);
		    	  
		    	  // set color
		    	  GradientColor currColor = (GradientColor) colors.get(position);
		    	  // Vertical gradient runs end color, shadow color, end color, with a stroke from
		    	  // getPxlFromDpi(1) in the tint color.
		    	  GradientDrawable gradientDrawable = new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM,  
		    			  	new int[] { currColor.getEndColor(), currColor.getStartShadowColor(), currColor.getEndColor() });  
		    	  gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);  
		    	  gradientDrawable.setCornerRadius(bHeight * .3f);
		    	  gradientDrawable.setStroke(((ADDInfo)Application.getTheApp().getDeviceInfo()).getPxlFromDpi(1), currColor.getEndTintColor());  
		    	  imageButton.setBackgroundDrawable(gradientDrawable);
		    	  
		    	  textLabel.setTextSize(TypedValue.COMPLEX_UNIT_PX, bHeight/2);
		    	  // The label takes the 1-based position, so cell 0 is shown as A or 1.
		    	  textLabel.setText(getOptionText(position+1));
		    	  textLabel.setTextColor(Color.WHITE);
		    	  textLabel.setShadowLayer(1f, 1f, 1f, Color.BLACK);
		    	} catch(Exception e) {}
		    	
		    	return viewCard;
		  }
	}
	
	/**
	 * Appends ten color sets, each given as shadow, start, end and tint; cell i reads entry i.
	 */
	public void initGradientColors()
	{
		colors.add(new GradientColor(Color.rgb(75, 165, 255),Color.rgb(52, 154, 255),Color.rgb(27, 128, 229),Color.rgb(24, 114, 204)));
		colors.add(new GradientColor(Color.rgb(255, 105, 51),Color.rgb(255, 86, 25),Color.rgb(229, 61, 0),Color.rgb(204, 54, 0)));
		colors.add(new GradientColor(Color.rgb(173, 215, 91),Color.rgb(163, 210, 70),Color.rgb(137, 184, 45),Color.rgb(122, 164, 40)));
		colors.add(new GradientColor(Color.rgb(161, 85, 231),Color.rgb(149, 64, 228),Color.rgb(124, 38, 203),Color.rgb(110, 34, 180)));
		colors.add(new GradientColor(Color.rgb(255, 67, 167),Color.rgb(255, 43, 156),Color.rgb(229, 18, 130),Color.rgb(204, 16, 116)));
		colors.add(new GradientColor(Color.rgb(51, 51, 162),Color.rgb(25, 25, 150),Color.rgb(0, 0, 125),Color.rgb(0, 0, 111)));
		colors.add(new GradientColor(Color.rgb(162, 51, 51),Color.rgb(150, 25, 25),Color.rgb(125, 0, 0),Color.rgb(111, 0, 0)));
		colors.add(new GradientColor(Color.rgb(51, 131, 51),Color.rgb(25, 115, 25),Color.rgb(0, 90, 0),Color.rgb(0, 80, 0)));
		colors.add(new GradientColor(Color.rgb(225, 183, 76),Color.rgb(221, 174, 54),Color.rgb(196, 148, 28),Color.rgb(174, 132, 25)));
		colors.add(new GradientColor(Color.rgb(146, 159, 173),Color.rgb(132, 147, 163),Color.rgb(107, 122, 137),Color.rgb(95, 108, 122)));
	}
	
	/**
	 * Holds the four color roles of one cell; getView uses only shadow, end and tint, and the
	 * two-argument constructor leaves shadow and tint at 0.
	 */
	public class GradientColor {  
		private int startShadowColor;
		private int startColor;  
		private int endColor; 
		private int endTintColor;
		
		public GradientColor(int start, int end) {  
		   this.startColor = start;  
		   this.endColor = end;  
		}
		
		public GradientColor(int startShadow, int start, int end, int endTint) {  
			   this.startColor = start;  
			   this.endColor = end;  
			   this.startShadowColor = startShadow;
			   this.endTintColor = endTint;
		}

		public int getStartShadowColor() {  
		   return startShadowColor;  
		} 
		
		public int getStartColor() {  
		   return startColor;  
		}  
		
		public void setStartColor(int startColor) {  
		     this.startColor = startColor;  
		}  
		
		public int getEndColor() {  
		   return endColor;  
		}  
		
		public void setEndColor(int endColor) {  
		   this.endColor = endColor;  
		}
		
		public int getEndTintColor() {  
		   return endTintColor;  
		}  
	}
	
	// Spinner that shows its prompt instead of preselecting the first item
	class NoDefaultSpinner extends Spinner {
	    public NoDefaultSpinner(Context context) {
	        super(context);
	    }
	 
	    public NoDefaultSpinner(Context context, AttributeSet attrs) {
	        super(context, attrs);
	    }
	 
	    public NoDefaultSpinner(Context context, AttributeSet attrs, int defStyle) {
	        super(context, attrs, defStyle);
	    }
	 
	    /**
	     * Wraps the adapter in a proxy, then resets both the pending and the current selected
	     * position to INVALID_POSITION through hidden AdapterView methods, so no item appears
	     * chosen until one is picked; a missing method surfaces as RuntimeException.
	     */
	    @Override
	    public void setAdapter(SpinnerAdapter orig) {
	        SpinnerAdapter proxy = newProxy(orig);
	        super.setAdapter(proxy);
	 
	        try {
	            Method m = AdapterView.class.getDeclaredMethod("setNextSelectedPositionInt", int.class);
	            m.setAccessible(true);
	            m.invoke(this, AdapterView.INVALID_POSITION);
	 
	            m = AdapterView.class.getDeclaredMethod("setSelectedPositionInt", int.class);
	            m.setAccessible(true);
	            m.invoke(this, AdapterView.INVALID_POSITION);
	        } catch (Exception e) {
	            throw new RuntimeException(e);
	        }
	    }
	 
	 
	    /**
	     * Dynamic proxy implementing only SpinnerAdapter, routing every call through
	     * SpinnerAdapterProxy.invoke.
	     */
	    protected SpinnerAdapter newProxy(SpinnerAdapter obj) {
	        return (SpinnerAdapter) Proxy.newProxyInstance(obj.getClass().getClassLoader(),
	                new Class[]{SpinnerAdapter.class}, new SpinnerAdapterProxy(obj));
	    }
	 
	    class SpinnerAdapterProxy implements InvocationHandler {
	        protected SpinnerAdapter obj;
	        protected Method getView;
	 
	        protected SpinnerAdapterProxy(SpinnerAdapter obj) {
	            this.obj = obj;
	 
	            try {
	                this.getView = SpinnerAdapter.class.getMethod("getView", int.class, View.class, ViewGroup.class);
	            } catch (Exception e) {
	                throw new RuntimeException(e);
	            }
	        }
	 
	        /**
	         * Redirects getView with a negative position to the prompt view below and forwards
	         * every other call to the wrapped adapter; an exception thrown inside the adapter is
	         * rethrown as itself rather than wrapped.
	         */
	        @Override
	        public Object invoke(Object proxy, Method m, Object[] args) throws Throwable {
	            try {
	                return m.equals(getView) &&
	                        (Integer) (args[0]) < 0 ?
	                        getView((Integer) args[0], (View) args[1], (ViewGroup) args[2]) :
	                        (m.invoke(obj, args));
	 
	            } catch (InvocationTargetException e) {
	                throw e.getTargetException();
	            } catch (Exception e) {
	                throw new RuntimeException(e);
	            }
	        }
	 
	        protected View getView(int position, View convertView, ViewGroup parent) throws IllegalAccessException {
	            // A negative position means nothing is selected, so a simple spinner item showing
	            // the spinner's prompt is inflated.
	            if (position < 0) {
	                final TextView v = (TextView) ((LayoutInflater)getContext().
        				getSystemService(Context.LAYOUT_INFLATER_SERVICE)).
        				inflate(android.R.layout.simple_spinner_item, parent,false);
	                v.setText(getPrompt());
	                return v;
	            }
	            return obj.getView(position, convertView, parent);
	        }
	    }
	}
	
	class spinnerSelectionListener implements AdapterView.OnItemSelectedListener {
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// The position equals the option index because the adapter lists options in question
			// order.
			selectedOption = position;
		}

		@Override
		public void onNothingSelected(AdapterView<?> parent) {
		}
	}
	
	class radioCheckedChangeListener implements RadioGroup.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(RadioGroup group, int checkedId) {
			group.getCheckedRadioButtonId();
			// The checked button's tag holds its option index.
			RadioButton newCheckRadioButton = (RadioButton)_activity.findViewById(group.getCheckedRadioButtonId());
			selectedOption = Integer.parseInt(newCheckRadioButton.getTag().toString());
		}
	}
	
	class checkBoxCheckedListener implements CompoundButton.OnCheckedChangeListener {
		@Override
		public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
			// The tag is the option index set in showQuestion.
			int checkBoxIndex = Integer.parseInt(buttonView.getTag().toString());
			if (isChecked) {
				selectedOptions[checkBoxIndex] = 1;
			} else {
				selectedOptions[checkBoxIndex] = 0;
			}
		}
	}
}
