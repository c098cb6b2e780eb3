/*
 * Holds an expression's id, value, integer operator and two operand strings, all set in the
 * constructor; SetValue later replaces the value.
 */
package renvolia.mobile.app.ui;

class Expression{

	String _id;
	String _value;
	String _leftOperand;
	int _operator;
	String _rightOperand;
	
	public Expression(String id, String value, int operator,String li, String ri){
		_id = id;
		_value = value;
		_operator = operator;
		_leftOperand = li;
		_rightOperand = ri;
	}
	
	public void SetValue(String v){
		_value = v;
	}
}
