/*
 * Holds one expression as an id, a value, an integer operator code and two operand strings; after
 * construction only the value changes, through SetValue.
 */
package renvolia.mobile.app.ui.component;

class Expression {

	String _id, _value;
	int _operator;
	String _leftOperand, _rightOperand;
	
	
	public Expression(String id, String value, int operator,
			String leftOperand, String rightOperand) {
		
		this._id = id;
		this._value = value;
		this._operator = operator;
		this._leftOperand = leftOperand;
		this._rightOperand = rightOperand;
	}
	
	
	public void SetValue(String value)
	{
		this._value = value;
	}
}
