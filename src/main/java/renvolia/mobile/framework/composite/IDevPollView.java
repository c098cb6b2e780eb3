/*
 * Shows a live poll question or one of several with a recorded vote, returns the chosen vote or
 * live votes, shows a poll's results and clears its field.
 */
package renvolia.mobile.framework.composite;

import renvolia.mobile.framework.serialization.DAOADTPollQuestion;
import renvolia.mobile.framework.serialization.DAOADTVote;

public interface IDevPollView extends IDevComposite
{
	public void showLiveQuestion(DAOADTPollQuestion q, boolean hasResponded);
	public void showQuestion(DAOADTPollQuestion q, DAOADTVote recPollVote, int numOfQuestions);
	public DAOADTVote getVote();
	public void showPollResult(int pollId);
	public void clearField();
	public Integer[] getLiveVotes();
}
