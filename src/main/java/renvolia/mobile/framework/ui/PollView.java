/*
 * Loads a poll, or a single live question, for the current instance from the local store and walks
 * the user through it one question at a time. The votes vector holds one entry per position in
 * poll.Questions, so showQuestion, notifyAction and validateVote all index it by currentQNo. Load
 * decides the query and the end date by object type, optionally expands author questions with
 * reConstructPoll, then calls LoadVotes and showQuestion. Answers are saved locally through
 * RunFilter or sent to the server through CommMgr, and Notify handles the server replies. Render
 * must run first, because it is the only place that sets _devPollView.
 */
package renvolia.mobile.framework.ui;

import renvolia.mobile.framework.ActionRequestLocal;
import renvolia.mobile.framework.Application;
import renvolia.mobile.framework.RenvoliaException;
import renvolia.mobile.framework.CommMgr;
import renvolia.mobile.framework.ConstantString;
import renvolia.mobile.framework.Cookie;
import renvolia.mobile.framework.FilterRequestLocal;
import renvolia.mobile.framework.INotify;
import renvolia.mobile.framework.Response;
import renvolia.mobile.framework.StoreMgr;
import renvolia.mobile.framework.Trace;
import renvolia.mobile.framework.Utilities;
import renvolia.mobile.framework.composite.IDevPollView;
import renvolia.mobile.framework.serialization.DAOADTComposite;
import renvolia.mobile.framework.serialization.DAOADTPoll;
import renvolia.mobile.framework.serialization.DAOADTPollQuestion;
import renvolia.mobile.framework.serialization.DAOADTPollResult;
import renvolia.mobile.framework.serialization.DAOADTVote;
import renvolia.mobile.framework.serialization.DAOInstanceData;
import renvolia.mobile.framework.serialization.DAOPropertyData;

import java.util.Date;
import java.util.Vector;

import org.json.me.JSONObject;

public class PollView extends Composite implements INotify{
	
	///<summary>
	/// Fields
	///</summary>
	protected IDevPollView _devPollView;
	/**
	 * currentQNo is the index of the question on screen and totalQCount is the question count
	 * after any author expansion; objectType stays -1 until Load copies it from getObjectType.
	 */
	int currentQNo = 0, totalQCount= 0, objectType = -1;
	/**
	 * Each element is a DAOADTVote for the question at the same index; for multi-select questions
	 * the element is a container whose RecordList holds one vote per chosen option.
	 */
	Vector votes = new Vector();
	DAOADTPoll poll = null;
	DAOADTPollQuestion liveQuestion = null;
	Date endDate = null; 
	/**
	 * Must be true, together with a live connection and a poll type other than 6, for
	 * submitPollResponse to send answers to the server instead of saving them locally.
	 */
	boolean workConnected =false;	
	/**
	 * Adds a GlobalConfig value times 60 to the row's EndTimeTicks and multiplies by 1000; Load
	 * passes the result to new Date as milliseconds, e.g. EndTimeTicks 1000 and cValue 15 give
	 * (1000 + 900) * 1000 = 1900000.
	 */
	private static String AGENDAENDTIME = "Select (EndTimeTicks + (60*(Select cValue From GlobalConfig Where cGlobalConfigid = 2112)))*1000 From Agenda Where Id = ?";
	private static String PAPERENDTIME = "Select (EndTimeTicks + (60*(Select cValue From GlobalConfig Where cGlobalConfigid = 2112)))*1000 From ConfexPaper Where cId = ?"; 
	/**
	 * LoadVotes reads these nine columns by position 0 to 8, so their order must not change; the
	 * two parameters are the object type and the user id.
	 */
	private static String VOTESSELECT = "Select cid, cIdLocal, cQuestion, cOption, cOptionData, cIsDeleted, cObjectType, cInstanceId, cResponse from QnResult where cRelObj = ? And cRelID = ?";
	/**
	 * Only used by showLiveQuestion to learn whether the live question has any stored option rows.
	 */
	private static String OPTIONSELECT = "Select cId, cIdLocal, cQuestion, cOptionOrder From LiveQnResult Where cQuestion = ? Order By cOptionOrder Asc";
	/**
	 * Reads ten characters from position 7 of Conference.EndDate as an integer and adds a
	 * configured offset; it takes no parameter, so Load runs it with null arguments.
	 */
	private static String EXHIBITORFEEDBACK_ENDTIME="Select (Cast(SUBSTR(EndDate, 7, 10) as INT) + (60*(Select cValue From GlobalConfig Where cGlobalConfigid = 2292)))*1000 From Conference";
	
	/**
	 * Filter id passed to RunFilter by saveLivePollResponses, once per chosen option.
	 */
	static int FID_MCLIENT_INSERT_LIVEQNRESULT = 12003663;
	/**
	 * Response id stored with every new QnResult row; Load sets a fresh id, and LoadVotes replaces
	 * it with the stored cResponse of the last existing row, so later inserts share the earlier
	 * id.
	 */
	String response = null;
	/**
	 * Used for new QnResult rows (twelve parameters); the update filter below is used when the
	 * vote already has an Id.
	 */
	static int FID_BEE_MC_INSERTQNRESULT_NEW = 12003910; // Feedback
	static int FID_BEE_MC_UPDATEQNRESULT = 12003221; // Feedback
	// Gives the author details of a session
	static int FID_BEE_MC_SESSION_AUTHORS = 12003905;
	
	
	///<summary>
	/// Simple constructor to allow functional inheritance
	///</summary>
	public PollView() 
	{
		super();

	}
	
	///<summary>
	/// Constructor 
	///</summary>
	public PollView(Layout layout, LayoutCell layoutcell, DAOADTComposite daoADTComposite) 
	{
		super(layout, layoutcell, daoADTComposite);
	}
	
	///<summary>
	/// Overridden from Composite.
	/// Creates a copy of itself bound to the given layout and cell.
	///</summary>
	public Composite Clone(Layout layout, LayoutCell layoutcell)
	{
		// The copy shares only the composite definition; poll, votes and positions start empty
		// until Load runs on it.
		PollView poll = new PollView();
		poll._layout = layout;
		poll._layoutCell = layoutcell;
		poll._daoADTComposite = this._daoADTComposite;
		return poll;
	}
	
	/**
	 * This method load the user response for each question.
	 * */
	private void LoadVotes(){
		// The lead id is used only for object type 12000074; every other type stores votes against
		// the instance id, matching saveQuestionResponse.
		String userId = ActionRequestLocal.GetCurrentLeadID();
		if(objectType != 12000074){
			userId = Integer.toString(this.getInstanceId());
		}
		
		String[] args = {Integer.toString(objectType), userId};
		DAOInstanceData insRes = StoreMgr.FilterResultStore.GetRowsForRawSQL(VOTESSELECT,args, _layout.getEventId());	
		if(insRes.RecordList != null){
			int count = insRes.RecordList.size();
			Vector resultVotes= new Vector();
			for (int i = 0; i < count; i++) {
				DAOADTVote vote = new DAOADTVote();
				DAOInstanceData qData =	(DAOInstanceData)	insRes.RecordList.elementAt(i);				
				
				vote.Id = ((DAOPropertyData)qData.DataList.elementAt(0)).Value;
				vote.LocalId = ((DAOPropertyData)qData.DataList.elementAt(1)).Value;
				vote.QuestionId = Integer.parseInt(((DAOPropertyData)qData.DataList.elementAt(2)).Value);
				vote.OptionId = Integer.parseInt(((DAOPropertyData)qData.DataList.elementAt(3)).Value);
				vote.Data = ((DAOPropertyData)qData.DataList.elementAt(4)).Value;
				vote.IsDeleted = Integer.parseInt(((DAOPropertyData)qData.DataList.elementAt(5)).Value);
				vote.ObjectType = Integer.parseInt(((DAOPropertyData)qData.DataList.elementAt(6)).Value);
				vote.InstanceId = Integer.parseInt(((DAOPropertyData)qData.DataList.elementAt(7)).Value);
				resultVotes.add(vote);
				// Overwritten on each row, so the response id of the last row wins.
				this.response = ((DAOPropertyData)qData.DataList.elementAt(8)).Value;
			}
			
			// The count > 0 test means no placeholders are added when there are no stored rows;
			// showQuestion then creates empty votes on demand.
			for(int i = 0; i < poll.Questions.length && count>0; i++){	
				int qId = poll.Questions[i].Id;
				int qObjectType = poll.Questions[i].ObjectType;
				int qInstanceId = poll.Questions[i].InstanceId;
				DAOADTVote voteList = new DAOADTVote();
				for(int k = 0; k < resultVotes.size(); k++){
					DAOADTVote v = (DAOADTVote)resultVotes.get(k);
					if((v.QuestionId.intValue() == qId) && (v.ObjectType == qObjectType) && (v.InstanceId == qInstanceId)){
						// Multi-select questions that are not type 3 collect every matching row;
						// other questions take the first match and stop.
						if(poll.Questions[i].SelectionType == 2 && (!(poll.Questions[i].Type == 3))){
							if(voteList.RecordList == null){
								voteList.RecordList = new Vector();
							}
							voteList.RecordList.add(v);						
						}else{
							votes.addElement(v);
							break;
						}
					}
				}		
				
				if(((poll.Questions[i].SelectionType == 2))&&(!(poll.Questions[i].Type == 3))){
					voteList.QuestionId = qId;
					voteList.ObjectType = qObjectType;
					voteList.InstanceId = qInstanceId;
					votes.addElement(voteList);	
				}else if(votes.size() < i + 1){
					voteList.QuestionId = qId;
					voteList.ObjectType = qObjectType;
					voteList.InstanceId = qInstanceId;
					votes.addElement(voteList);
				}
			}
		}
		
	}
	
	///<summary>
	/// Overridden from Composite.
	/// Binds a view to a data source. Intended to be overridden.
	///</summary>
	public void Load(Cookie cookie, int instanceId)
	{
		this.setInstanceId(instanceId);
		objectType = this.getObjectType();
		String endDateQuery ="";
		
		// For object type 10046 the query reads a question instead of a poll, and poll stays null,
		// so only the live question path runs.
		String query = "SELECT Json FROM Poll WHERE Id = "+ Integer.toString(instanceId);
		
		if(this.getObjectType() == 23003){
			query = "SELECT Json FROM Poll WHERE Id = (SELECT Poll FROM Agenda WHERE Id = "+ Integer.toString(instanceId) + ")";
			endDateQuery = AGENDAENDTIME;
		}
		if(this.getObjectType() == 10062){ 
			query = "SELECT Json FROM Poll WHERE Id = (SELECT cExhibitorFBPoll FROM Exhibitor WHERE Id = "+ Integer.toString(instanceId) + ")";
			endDateQuery = EXHIBITORFEEDBACK_ENDTIME;
		}
		
		if(this.getObjectType() == 12000111){
			query = "SELECT Json FROM Poll WHERE Id = (SELECT cPoll FROM ConfexPaper WHERE cId = "+ Integer.toString(instanceId) + ")";
			endDateQuery = PAPERENDTIME;
		}
		
		if(this.getObjectType() == 10046){
			query = "SELECT cJson FROM Question WHERE cId = "+ Integer.toString(instanceId);
		}
		
		DAOInstanceData insRes = StoreMgr.FilterResultStore.GetRowsForRawSQL(query, null, _layout.getEventId());		
		// With no matching row neither poll nor liveQuestion is set and nothing is shown.
		if (insRes != null && insRes.RecordList.size()>0) {
			if(this.objectType == 10046){
				try {
					DAOInstanceData daoInstanceData =	(DAOInstanceData)	insRes.RecordList.elementAt(0);
					DAOPropertyData jsonString = (DAOPropertyData)daoInstanceData.DataList.elementAt(0);					
					JSONObject jsonObj = new JSONObject(jsonString.Value);						
					liveQuestion = new DAOADTPollQuestion();
					liveQuestion.fromJSON(jsonObj);
				} catch (Exception ex) {
					RenvoliaException.InnerException(ex);
					setStatus("Failed to load the poll.", 3);
					return;
				}
				// A live question with no options is left unshown.
				if(liveQuestion.Options.length <= 0) return;
				
				showLiveQuestion();	
			}else{		
				try {
					DAOInstanceData daoInstanceData =	(DAOInstanceData)	insRes.RecordList.elementAt(0);
					DAOPropertyData jsonString = (DAOPropertyData)daoInstanceData.DataList.elementAt(0);					
					JSONObject jsonObj = new JSONObject(jsonString.Value);						
					poll = new DAOADTPoll();
					poll.fromJSON(jsonObj);
				    
					// The poll's own EndTime is the default end date; the three object types below
					// replace it with the value from their end-time query.
					String endTimeTicks = Utilities.jsonStringToDateTicks(poll.EndTime);			            
					endDate = new Date(Long.parseLong(endTimeTicks));   
					
					
					if(this.objectType == 23003 || this.objectType == 12000111 || this.objectType == 10062){
						DAOInstanceData args = null;
						if(this.objectType == 10062)
						{
							args = StoreMgr.FilterResultStore.GetRowsForRawSQL(endDateQuery, null, _layout.getEventId());
						}
						else
						{
							String value = Integer.toString(instanceId);
							String[] obArgs = {value};
							args = StoreMgr.FilterResultStore.GetRowsForRawSQL(endDateQuery, obArgs, _layout.getEventId());
						}
						// Each end-time query is expected to return one row whose first column is
						// the end in milliseconds.
						DAOInstanceData daoData =	(DAOInstanceData)	args.RecordList.elementAt(0);
						DAOPropertyData endTimeTicks2 = (DAOPropertyData)daoData.DataList.elementAt(0);					
						endDate = new Date(Long.parseLong(endTimeTicks2.Value));	
					}
					
					response=Utilities.getId(_layout.getEventId());
				} catch (Exception ex) {
					RenvoliaException.InnerException(ex);
					setStatus("Failed to load the poll.", 3);
					// Clearing poll here makes the setup below skip the view entirely after any
					// parse or query failure.
					poll = null;
				}
			}
		}	
		if(poll != null){
			// Expansion runs before LoadVotes because stored votes are matched by question Id,
			// ObjectType and InstanceId, and author copies carry the author's object type and
			// instance id.
			if(this.objectType == 23003){
				reConstructPoll(poll);
			}
			// Polls with VoteType 2 start with no stored answers; showQuestion then creates an
			// empty vote per question as it is shown.
			if(poll.VoteType != 2){
				LoadVotes();
			}
			
			// Counted after reConstructPoll, so each author copy counts as its own question.
			totalQCount = poll.Questions.length;
			currentQNo = 0;
			showQuestion(currentQNo);
		}
	}
	
	// Expands each author-survey question into one question per author of the session
	public void reConstructPoll(DAOADTPoll poll)
	{
			//Load all the authors for this session
			DAOInstanceData filterRes = null;
			// The session instance id is the single parameter of the author filter; a failed
			// filter leaves the author list empty.
			Vector callParams = new Vector();
			callParams.add(Integer.toString(this.getInstanceId()));
			if(this.getObjectType() == 23003)
			{
			try
			{
				filterRes = FilterRequestLocal.RunFilter(FID_BEE_MC_SESSION_AUTHORS, callParams, _layout.getEventId());
			}
			catch(Exception ex)
			{
				ex.printStackTrace();
			}
			}
			Vector authors = new Vector();
			//Populate the Vector
			if(filterRes != null && filterRes.RecordList != null)
			{
				int count = filterRes.RecordList.size();
				for(int i = 0; i<count; i++)
				{
					DAOInstanceData daoND = (DAOInstanceData)filterRes.RecordList.elementAt(i);
					String name = ((DAOPropertyData)(daoND.DataList.elementAt(0))).Value;
					int instId = Integer.parseInt(((DAOPropertyData)(daoND.DataList.elementAt(1))).Value);
					Author auth = new Author(12000134, instId, name);
					authors.add(auth);
				}
			}
			
			//Add the questions with the author names.
			Vector newQuestions = new Vector();
			int questionCount = poll.Questions.length;
			// qOrdinal renumbers the questions in order: with questions A, B (author question) and
			// C and two authors, A gets 1, the two copies of B get 2 and 3, and C gets 4; with no
			// authors B is dropped and C gets 2.
			for(int i = 0, qOrdinal = 1; i<questionCount; i++)
			{
				DAOADTPollQuestion qn = poll.Questions[i];
				// Matches the key case-insensitively, like the (?i) replacement below.
				if(qn.Text.toLowerCase().contains(ConstantString.Misc.AUTHOR_SURVEY_KEY.toLowerCase()))
				{
					for(int j = 0; j<authors.size(); j++, qOrdinal++)
					{
						Author author = (Author)authors.elementAt(j);
						DAOADTPollQuestion clonePoll = qn.clone();
						// Every occurrence of the key, in any case, is replaced with the author's
						// name; the key is read as a regular expression.
						String text = clonePoll.Text.replaceAll("(?i)" + ConstantString.Misc.AUTHOR_SURVEY_KEY, author.name);
						clonePoll.Text = text;
						clonePoll.Order = qOrdinal;
						clonePoll.ObjectType = 12000134;
						clonePoll.InstanceId = author.instanceId;
						newQuestions.add(clonePoll);
					}
				}				
				else
				{
					qn.Order = qOrdinal;
					newQuestions.add(qn);
					qOrdinal++;
				}
			}
			
			// The vector is copied into a new array because poll.Questions is an array that
			// LoadVotes and showQuestion index directly.
			DAOADTPollQuestion[] daoPollQuestionArray = new DAOADTPollQuestion[newQuestions.size()];
			for(int i = 0; i<newQuestions.size(); i++)
			{
				daoPollQuestionArray[i] = (DAOADTPollQuestion)newQuestions.elementAt(i);
			}
			
			poll.Questions = daoPollQuestionArray;
	}
	
	public void showLiveQuestion(){
		boolean options = true;
		String[] args = {Integer.toString(liveQuestion.Id)};
		DAOInstanceData audres = StoreMgr.FilterResultStore.GetRowsForRawSQL(OPTIONSELECT, args, _layout.getEventId());
		// A null RecordList counts as no options.
		options = audres.RecordList != null && audres.RecordList.size() > 0;
		
		_devPollView.showLiveQuestion(liveQuestion, options);
		// Without stored options the view adds its own Submit button (action 36); otherwise no
		// action panel is created here.
		if(!options){
			_devComposite.createActionPanel(get_container());
			_devComposite.addActionBottom("Submit", null, 36, 0, null);
			_devComposite.redrawActions();
		}
	}
	
	public void showQuestion(int count){
		// Inserts an empty vote for this question when none exists yet, so votes.elementAt(count)
		// below always finds one.
		if(votes.size() < count + 1){
			DAOADTVote vote = new DAOADTVote();
			vote.QuestionId = new Integer(poll.Questions[count].Id);				
			vote.ObjectType = new Integer(poll.Questions[count].ObjectType);
			vote.InstanceId = new Integer(poll.Questions[count].InstanceId);
			votes.insertElementAt(vote, count);
		}
		DAOADTPollQuestion question = poll.Questions[count];
		DAOADTVote vote = (DAOADTVote)votes.elementAt(count);
		_devPollView.showQuestion(question, vote, totalQCount);
		
		_devComposite.createActionPanel(get_container());

		// Counts the buttons added before Previous and passes that count with the Previous button.
		int autoClear = 0;
		if(IsNextAvailable()){
			// Poll type 6 labels the forward button Save/Continue, because notifyAction always
			// saves that type's answer when moving forward.
			String lblText = poll.Type == 6 ?"Save/Continue" : "Next";
			_devComposite.addActionBottom(lblText, null, 8, 0, null);
			autoClear++;
		}else{
			// Submit is only offered while the poll has not ended
			if(Application.getTheApp().GetDeviceFactory().GetUtil().CompareDates(endDate, new Date())==1){
				_devComposite.addActionBottom("Submit" , null, 36, 0, null);
				autoClear++;
				}
		}
		
		if(IsPreviousAvailable()){
			_devComposite.addActionBottom("Previous", null, 7, autoClear, null);
		}
		
		_devComposite.redrawActions();
	}
	
	/*
	 *This method handles user actions.
	 * */
	public void notifyAction(String index){
		// Action codes match the buttons: 8 is Next or Save/Continue, 7 is Previous, 36 is Submit,
		// and -1 shows the results.
		int action = Integer.parseInt(index);
		if(action == 8){
			// The answer is stored and the view advances only when validateVote accepts it;
			// otherwise the user stays on the same question.
			DAOADTVote vote = _devPollView.getVote();
			boolean validVote = validateVote(vote);
			if(validVote){
				votes.setElementAt(vote, this.currentQNo);
				// Type 6 polls save each answer on every step; other polls save it only while
				// CompareDates returns 1 for the end date.
				if(poll.Type == 6 || Application.getTheApp().GetDeviceFactory().GetUtil().CompareDates(endDate, new Date())==1){
					saveQuestionResponse(vote);
				}
				if(IsNextAvailable()){
					this.currentQNo ++;
					_devPollView.clearField();
					showQuestion(currentQNo);
				} 
			}
		}
		
		if(action == 7){
			DAOADTVote vote = _devPollView.getVote();
			// Going back keeps the current answer without validating it, so a half-filled answer
			// is restored when the user returns.
			votes.setElementAt(vote, this.currentQNo);
			if(IsPreviousAvailable()){
				this.currentQNo --;
				_devPollView.clearField();
				showQuestion(currentQNo);
			}
		}
		
		if(action == 36){
			if(objectType == 10046){
				submitLivePoll();
			}else{
				DAOADTVote vote = _devPollView.getVote();
				// Stored before validation so the entered answer is kept in votes even when
				// validation fails.
				votes.setElementAt(vote, this.currentQNo);
				boolean validVote = validateVote(vote);
				if(validVote){
					votes.setElementAt(vote, this.currentQNo);
					submitPollResponse();
				}			

			}
		}
		
		if(action == -1){
			_devPollView.clearField();
			_devPollView.showPollResult(poll.Id);
		}		
	}
	
	/*
	 *This method saves live poll response
	 * */
	public void saveLivePollResponses(Integer[] votes){
		try{
			String userId = Utilities.getId(_layout.getEventId());
			String questionId = Integer.toString(liveQuestion.Id);
			for(int i = 0; i < votes.length; i++){
				// Each option row gets its own new numeric id, while all rows share the same user
				// and question id.
				String id = Integer.toString(Utilities.getNumericId(_layout.getEventId()));
				Vector params = new Vector();
				params.addElement(id);				
				params.addElement(userId);
				params.addElement(questionId);
				params.addElement(Integer.toString(votes[i].intValue()));
				FilterRequestLocal.RunFilter(FID_MCLIENT_INSERT_LIVEQNRESULT, params, _layout.getEventId());
			}
		}catch (Exception ex) {
			Trace.WriteInfo("PollView.saveLivePollResponses", ex.getMessage());
			setStatus("Save failed. Error - " +  ex.toString(), 3);	

		}
	}
	
	/*
	 *This method saves a single response to QnResult table
	 * */
	public void saveQuestionResponse(DAOADTVote vote){	
		boolean isNewRec =  true;	
		
		// A multi-select container is never saved itself; each child vote takes the container's
		// ObjectType and InstanceId and is saved by a recursive call.
		if(vote.RecordList != null){
			for (int j = 0; j < vote.RecordList.size(); j++) {
				DAOADTVote  vote1 = (DAOADTVote)vote.RecordList.elementAt(j);
				vote1.ObjectType = vote.ObjectType;
				vote1.InstanceId = vote.InstanceId;
				saveQuestionResponse(vote1);
			}
			return;
		}
		
		try{
			String userId = ActionRequestLocal.GetCurrentLeadID();
			if(objectType != 12000074){
				userId = Integer.toString(this.getInstanceId());
			}
			
			String pollQuestionId = Integer.toString(poll.QnrId);
			// A vote without an Id is inserted and gets its ids here, so a later save of the same
			// vote, such as Save/Continue followed by Submit, goes down the update path instead.
			if(vote.Id == null){
				vote.Id = Integer.toString(Utilities.getNumericId(_layout.getEventId()));
				vote.LocalId = Utilities.getId(_layout.getEventId());
			}else{
				isNewRec = false;
			}
			
			String id = vote.Id;			
			String localId = vote.LocalId;
			String questionId = Integer.toString(vote.QuestionId.intValue());
			String optionId = Integer.toString(vote.OptionId);
			String opdata =	vote.Data;
			if(opdata == null)
				opdata ="";
			String delete = Integer.toString(vote.IsDeleted);
			String objType = Integer.toString(vote.ObjectType);
			String instanceId = Integer.toString(vote.InstanceId);
			
			Vector params = new Vector();
			
			if(isNewRec){
				params.addElement(id);
				params.addElement(localId);
				params.addElement(pollQuestionId);
				params.addElement(questionId);
				params.addElement(optionId);
				params.addElement(opdata);
				params.addElement(Integer.toString(objectType));				
				params.addElement(userId);	
				params.addElement(response);
				params.addElement(delete);
				params.addElement(objType);
				params.addElement(instanceId);
				FilterRequestLocal.RunFilter(FID_BEE_MC_INSERTQNRESULT_NEW, params, _layout.getEventId());
			}else{
				// The update locates the row by its local id and changes only the option, the
				// comment and the deleted flag.
				params.addElement(localId);
				params.addElement(optionId);
				params.addElement(opdata);
				params.addElement(delete);
				FilterRequestLocal.RunFilter(FID_BEE_MC_UPDATEQNRESULT, params, _layout.getEventId());
			}
		} catch (Exception ex) {
			Trace.WriteInfo("PollView.submitPollResponse", ex.getMessage());
			setStatus("Save failed. Error - " +  ex.toString(), 3);	
		}
	}
	
	public void submitLivePoll(){
		Integer[] votes = _devPollView.getLiveVotes();
		if(votes.length <=0 ){
			setStatus("Please select a response before you proceed.", 2);	
			return;
		}
		
		try {				
			int userId = Application.getUserId(_layout.getEventId());
			
			Cookie cookie = new Cookie("CU_SUBMIT_LIVE_FEEDBACK", null, votes,_layout.getEventId());
			CommMgr.execute(true, cookie, "CU_SUBMIT_LIVE_FEEDBACK", this, new Object[] {Integer.toString(liveQuestion.Id), votes, Integer.toString(userId) });													
						
		} catch (Exception ex) {
			RenvoliaException.InnerException(ex);
			setStatus("Save failed. Error - " +  ex.toString(), 3);	
		}
	
	}
	
	/*
	 *This method submits the responses to the server, or saves them in the QnResult table
	 * */
	public void submitPollResponse(){
		
		// Copies the votes vector into an array for the server call; the local path below saves
		// from the vector itself.
		DAOADTVote[] votes = new DAOADTVote[this.votes.size()];
		for (int i = 0; i < this.votes.size(); i++) {
			votes[i] = (DAOADTVote)this.votes.elementAt(i);				
		}
		if((workConnected == true) && (Application.getTheApp().isConnected().isConnected())&& (poll.Type != 6 )){
			try {				
				CommMgr.execute(true, new Cookie("CU_SUBMIT_FEEDBACK", _layout.getEventId()), "CU_SUBMIT_FEEDBACK", 
						this, new Object[] {Integer.toString(this.getObjectType()), Integer.toString(this.getInstanceId()), 
						Integer.toString(poll.QnrId), votes, Application.getUserId(_layout.getEventId())});													
							
			} catch (Exception ex) {
				RenvoliaException.InnerException(ex);
				setStatus("Save failed. Error - " +  ex.toString(), 3);	
			}
		}else{			
			String endTm = poll.EndTime;
			String endTimeStr = Utilities.jsonStringToDateTicks(endTm);
			Date dt = new Date(Long.parseLong(endTimeStr));
			String dateTime = Application.getTheApp().GetDeviceFactory().GetUtil().getDateTimeString("yyyy-MM-dd HH:mm:ss", dt);
				try {
                        // Each element is saved in question order; multi-select containers expand
                        // into their child votes inside saveQuestionResponse.
                        for (int i = 0; i < this.votes.size(); i++) {
                        	this.saveQuestionResponse((DAOADTVote)this.votes.elementAt(i));
                        }
					
					if(poll.Type == 6){//This is for the survey based Poll
						setStatus("Saved.", 1);
					}else{
						setStatus("Thank you for your feedback.", 1);
					}
					// Post any pending forward sync requests to the server. 
					if(Application.getTheApp().isConnected().isConnected()){
						Application.getTheVM().DoForwardSync(_layout.getEventId());
					}					
					// When online, show the poll results
					if((objectType == 23009) && (poll.ResultType == 2)){
						if(Application.getTheApp().isConnected().isConnected()){							
							_devPollView.clearField();
							_devPollView.showPollResult(poll.Id);
							return;
						}				
					}
					
					setDirty(false);
					// Notifies the layout with action 36 and this cell's ordinal once the answers
					// are saved.
					_layout.Notify(36, this._layoutCell._daoLSCell.Ordinal, null, "", "", "");					
				}catch (Exception ex) {
					Trace.WriteInfo("PollView.submitPollResponse", ex.getMessage());
					setStatus("Save failed. Error - " +  ex.toString(), 3);	
				}
		}
	}
	
	///<summary>
	/// Overridden from Composite.
	/// Binds a view to a data source. Intended to be overridden.
	///</summary>
	public void Load2(Cookie cookie, String name)
	{
			
	}

	///<summary>
	/// Overridden from Composite.
	/// gets the value corresponding to the property with the name supplied. 
	/// Intended to be overridden.
	///</summary>
	public String getValue(String name)
	{
		return null;		
	}
	
	///<summary>
	/// Overridden from Composite.
	/// sets the value of a named property. Intended to be overridden.
	///</summary>
	public void setValue(String name, String value)
	{
		
	}
	
	///<summary>
	/// Overridden from Composite.
	/// Resets the composite. Intended to be overridden.
	///</summary>
	public void Reset()
	{
		
	}

	///<summary>
	/// Overridden from Composite.
	/// Creates a new object in the Composite. Intended to be overridden.
	///</summary>
	public void New()
	{
		
	}
	
	public void Notify(renvolia.mobile.framework.ExecutionContext context, Response response){
		Cookie cookie = (Cookie)context.getCookie();
		// A reply with error code 0 and a result object shows the result message, and the results
		// are shown only if the result's own ErrorCode is 0; with no result object the feedback
		// counts as submitted.
		if(cookie.getMethod().equals("CU_SUBMIT_FEEDBACK")){
			renvolia.mobile.framework.ErrorObject errObj = response.getError();
			if(errObj.getErrorCode() == 0) {
				DAOADTPollResult result =null;
				if(response.getRetObject() != null)
					result = (DAOADTPollResult)response.getRetObject();
				
				if(result != null){
					setStatus(result.Message, 1);
						if(result.ErrorCode == 0){
							_devPollView.clearField();
							_devPollView.showPollResult(poll.Id);
						}
				}else{
					setStatus("Thank you for your feedback.", 1);
					this.setDirty(false);
					_layout.Notify(36, this._layoutCell._daoLSCell.Ordinal, null, "", "", "");
				}
				
			}else{
				setStatus(errObj.getErrorMsg(), 3);			
			}
			
		}
		
		if(cookie.getMethod().equals("CU_SUBMIT_LIVE_FEEDBACK")){
			renvolia.mobile.framework.ErrorObject errObj = response.getError();
			if(errObj.getErrorCode() == 0) {
				DAOADTPollResult result =null;
				if(response.getRetObject() != null)
					result = (DAOADTPollResult)response.getRetObject();
				
				if(result != null){
					setStatus(result.Message, 1);
					if(result.ErrorCode == 0){
						// The cast expects the cookie's second context to hold the Integer[] that
						// submitLivePoll placed in the Cookie; those options are then saved
						// locally.
						Integer[] vs = (Integer[])cookie.getContext2();						
						saveLivePollResponses(vs);						
						Application.getTheLM().goBack(true);
					}else{
						// Error -100 also navigates back, but the question is still cleared and
						// shown again after that.
						if(result.ErrorCode == -100){
							Application.getTheLM().goBack(true);
						}
						
						_devPollView.clearField();
						showLiveQuestion();
					}
				}else{
					setStatus("Your feedback couldn't be submitted now. Please try again later.", 1);
				}
				
			}else{
				setStatus("Your feedback couldn't be submitted now. Please try again later.", 3);			
			}
			
		}
	}
	
	public boolean validateVote(renvolia.mobile.framework.serialization.DAOADTVote vote){
		boolean isValid = true;
		DAOADTPollQuestion question = poll.Questions[currentQNo];		
		String msg = null;		
		// The first check limits comments to 500 characters: for multi-select type 2 questions
		// only entries with OptionId -1 are checked, otherwise the vote's own Data is.
		if(2 == question.Type || 3 == question.Type){
			if((2 == question.Type) && question.SelectionType == 2){
				msg = null;
				for (int i = 0; i < vote.RecordList.size(); i++) {
					DAOADTVote vote1 = (DAOADTVote)vote.RecordList.elementAt(i);					
					if(vote1.OptionId == -1 && vote1.Data != null && vote1.Data.length() > 500){
						msg =  "Comment should not exceed 500 character.";
						isValid = false;
					}
				}
				
			}else{
				msg = null;
				if(vote.Data != null && vote.Data.length() > 500){				
					msg =  "Comment should not exceed 500 character.";
					isValid = false;
				}
			}
		}			
		
		// Type 3 questions skip this check, so they can be left empty; any other question needs a
		// chosen option.
		if(isValid && 3 != question.Type){
			// A multi-select vote passes only if at least one entry has an OptionId other than -1
			// and IsDeleted 0, so a vote holding only a comment entry fails.
			if(question.SelectionType == 2){
				isValid = false;
				msg ="Please select a response before you proceed.";
				for (int i = 0; i < vote.RecordList.size(); i++) {
					DAOADTVote vote1 = (DAOADTVote)vote.RecordList.elementAt(i);					
					if(vote1.OptionId != -1 && vote1.IsDeleted == 0){
						msg = null;
						isValid = true;
					}
				}
				
			}else{
				// A single-select vote needs an OptionId above 0.
				if(vote.OptionId <= 0){
					isValid = false;
					msg ="Please select a response before you proceed.";
				}
				
			}						
		}
		if(msg!= null && msg.length() > 0){
			setStatus(msg, 2);
		}
		return isValid;
	}
	
	public boolean IsNextAvailable(){
		// With three questions, position 1 gives 3 > 2 (true) and position 2 gives 3 > 3 (false),
		// which makes showQuestion offer Submit.
		return totalQCount > (currentQNo + 1);
	}

	public boolean IsPreviousAvailable(){
		return (currentQNo != 0);
	}
	
	public void Render(Vector panelList){
		super.Render(panelList);
		// The dev composite returned after super.Render is cast to IDevPollView, so it must
		// implement that interface.
		_devPollView = (IDevPollView)this.getDevComposite();

	}
}
