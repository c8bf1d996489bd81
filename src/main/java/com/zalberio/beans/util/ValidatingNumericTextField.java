package com.zalberio.beans.util;

import com.zalberio.dp.Attribute;
import com.zalberio.unit.Distance;
import com.zalberio.util.ControlsUtil;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.text.ParseException;
import java.util.ResourceBundle;

import javax.swing.JTextField;

/** A specialization of JTextField for entering numeric values.
 */
public class ValidatingNumericTextField extends JTextField implements FocusListener{
	
	/** Instantiates a new validating numeric text field.
	 * @param numberOfColumns Number of columns in the text field.
	 * @param allowNegatives If true user may enter negative and positive numbers.  If false user may only enter positive values.
	 */
	public ValidatingNumericTextField(int numberOfColumns, boolean allowNegatives){
		// With no limits, getValue only checks the format.
		this(numberOfColumns, allowNegatives, null, null);
	}

	/** Instantiates a new validating numeric text field.
	 * User can enter negative and positive values.
	 * @param numberOfColumns Number of columns in the text field.
	 * @param minValue Smallest allowed value, or null for no lower limit.
	 * @param maxValue Largest allowed value, or null for no upper limit.
	 */
	public ValidatingNumericTextField( int numberOfColumns, Number minValue, Number maxValue){
		this(numberOfColumns, true, minValue, maxValue);
	}

	/** Instantiates a new validating numeric text field.
	 * @param numberOfColumns Number of columns in the text field.
	 * @param allowNegatives If true user may enter negative and positive numbers.  If false user may only enter positive values.
	 * @param minValue Smallest allowed value, or null for no lower limit.
	 * @param maxValue Largest allowed value, or null for no upper limit.
	 */
	public ValidatingNumericTextField( int numberOfColumns, boolean allowNegatives,
											Number minValue, Number maxValue
											){
		super(numberOfColumns);
		// The document filters what can be typed, for example whether a minus sign is allowed.
		// Range is checked only in getValue.
		setDocument(new NumberFormatDocument(allowNegatives));
		addFocusListener(this);
		m_minValue = minValue;
		m_maxValue = maxValue;
		
		// The message shows the limits as int values, so a limit of 0.5 appears as 0 even though
		// the check uses the double value.
		if (minValue != null && maxValue != null){
			m_outOfRangeMsg = new StringBuffer(OUT_OF_RANGE_MSG)
				   									.append(minValue.intValue())
				   									.append(TO)
				   									.append(maxValue.intValue())
				   									.toString()
				   									;
		}else if (minValue != null){						   									
			m_outOfRangeMsg = new StringBuffer(VALUE_TOO_SMALL_MSG)
											.append(minValue.intValue()).toString();
		}else if (maxValue != null){						   									
			m_outOfRangeMsg = new StringBuffer(VALUE_TOO_BIG_MSG)
											.append(maxValue.intValue()).toString();
		}		
	}	
	
	/** Instantiates a new validating numeric text field.
	 * User can enter negative and positive values.
	 * @param numberOfColumns Number of columns in the text field.
	 */
	public ValidatingNumericTextField(int numberOfColumns){
		this(numberOfColumns, DEFAULT_ALLOW_NEGATIVES);
	}
		
	/** @return a Number object holding the value entered in the field.
	 * @throws ParseException if the user has not entered a valid Number.
	 * @throws IllegalArgumentException if the value is outside the allowed range.
	 */
	public Number getValue()
		throws ParseException{
		Number value;	
		try{
			// Parsing uses the shared format, so the accepted syntax depends on its locale.
			// Leading and trailing spaces are ignored.
			value = ControlsUtil.NUMBER_FORMAT.parse(getText().trim());
			// Both bounds are inclusive. For example, with min 1 and max 10, both 1 and 10 pass
			// and 10.5 fails.
			if (    (m_minValue != null && value.doubleValue() < m_minValue.doubleValue())
				 || (m_maxValue != null && value.doubleValue() > m_maxValue.doubleValue())
				 ){
				// The user is shown the error before the exception is thrown, so callers need not
				// report it again.
				ControlsUtil.conveyFieldErrorToUser(this, m_outOfRangeMsg);
				// This unchecked exception passes through the ParseException catch below and
				// reaches the caller.
				throw new IllegalArgumentException(m_outOfRangeMsg);
			}
		}catch (ParseException e){
			ControlsUtil.conveyFieldErrorToUser(this, BAD_FORMAT_MSG);
			throw e;
		}
		return value;
	}
	
	
	/** @param distance The linear distance to be displayed in the text field
	 */
	public void setValue( Distance distance){
		// A null distance is shown as "0", not as an empty field. Any unit the distance carries is
		// dropped.
		setText( distance == null ? NULL_VALUE : ControlsUtil.NUMBER_FORMAT.format(distance.getScalarValue()));
	}


	/** @param attribute The attribute to be displayed in the text field
	 */
	public void setValue( Attribute attribute){
		setText( attribute == null ? NULL_VALUE : ControlsUtil.NUMBER_FORMAT.format(attribute.getDouble()));
	}

	public void setValue(double value){
		setText(  ControlsUtil.NUMBER_FORMAT.format(value));
	}
	
	/** FocusListener implementation.
	 */
	public void focusGained(FocusEvent e){
		// Selecting all text on focus lets a new value replace the old one as it is typed.
		selectAll();
	}
	
	/** FocusListener implementation.
	 * Does nothing.
	 */
	public void focusLost(FocusEvent e){
	}
	

	//static 
	private static final ResourceBundle m_rb = 
    	ResourceBundle.getBundle("com.zalberio.beans.util.BeansUtilStrings");
		
	private static final String BAD_FORMAT_MSG = m_rb.getString("validate_invalid_formatting");
	private static final String OUT_OF_RANGE_MSG = m_rb.getString("validate_value_out_of_range");
	private static final String TO = m_rb.getString("validate_range_divider");
	private static final String VALUE_TOO_SMALL_MSG = m_rb.getString("validate_value_too_small");
	private static final String VALUE_TOO_BIG_MSG = m_rb.getString("validate_value_too_big");
	private static final boolean DEFAULT_ALLOW_NEGATIVES = true;
	private static final String NULL_VALUE = "0";

	//attributes
	private Number m_minValue;
	private Number m_maxValue;
	private String m_outOfRangeMsg;

}
