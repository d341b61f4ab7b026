/*
 * Read-only, with no setters. getAnswerItems returns the array itself, so changes made through it
 * alter the question. A missing Difficult reads as 0.
 */
package com.braritor.android.question;

/**
 * Gson model for one quiz question from api/Questions/{locationId}. Field names are the JSON keys.
 * SureAnswer holds the text of the right item; Difficult is the score a right answer earns.
 */
public class Question {
	private String Title;
	private String Source;// 题目出处
	private String[] AnswerItems;
	private String Pic;
	private String NewPic;
	private String SureAnswer;// 正确答案
	private int Difficult;// 难度，即积分

	public String getTitle() {
		return Title;
	}

	public String getSource() {
		return Source;
	}

	public String[] getAnswerItems() {
		return AnswerItems;
	}

	public String getPic() {
		return Pic;
	}

	public String getNewPic() {
		return NewPic;
	}

	public String getSureAnswer() {
		return SureAnswer;
	}

	public int getDifficult() {
		return Difficult;
	}
}
