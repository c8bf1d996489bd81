package com.zalberio.mapj;

import com.zalberio.dp.Feature;
import com.zalberio.graphics.MapGraphics;
import com.zalberio.graphics.Rendition;
import com.zalberio.graphics.analysis.AnalysisObjectInfo;
import com.zalberio.graphics.analysis.PieInfo;
import com.zalberio.util.DoubleRect;
import com.zalberio.util.Position;
import com.zalberio.util.Verify;

import java.awt.geom.Arc2D;
import java.util.List;
import java.util.ResourceBundle;

/**
 * Pie chart layer settings: the chart type, the start angle and the drawing direction, used to
 * draw one pie per feature.
 */
public class PieChartProperties extends ChartProperties
{	
	/**
	 * Loaded once per class; a missing bundle or key fails class initialisation.
	 */
	private static final ResourceBundle m_rb = ResourceBundle.getBundle("com.zalberio.mapj.MapJStrings");
	private static final String INVALID_START_ANGLE_MSG = "startAngle must be between 0 and 360.";

	/**
	 * The default shape of the PieChartLayer to be created. If the user
	 * does not specify a <code>PieChartType</code>, then the
	 * constructor will default to <code>PieChartType.FULL_PIES</code>.
	 * @see #getPieChartType
	 */
	public static final PieChartType DEFAULT_PIE_CHART_TYPE = PieChartType.FULL_PIES;
	/**
	 * The default angle from which the sections are drawn, when the PieChartLayer
	 * type equals <code>FULL_PIES</code>. If the user does not specify
	 * an angle, then the constructor will default to 180 degrees, a heading due
	 * west.
	 * @see #getStartAngle
	 */
	public static final float DEFAULT_START_ANGLE = 180F;
	/**
	 * A start angle of 0 degrees, used when the PieChartLayer 
	 * type equals <code>HALF_PIES</code>.
	 * 
	 * @see #getStartAngle
	 */
	public static final float HALF_PIES_START_ANGLE = 0F;
	/**
	 * The default order in which the sections are drawn. Default is clockwise.
	 * @see #isDrawnClockwise
	 */
	public static final boolean DEFAULT_DRAW_DIRECTION = true;
	
	private static final String PIES_PREFIX = m_rb.getString("pie_chart_layer_prefix");
	
	private PieChartType m_pieChartType;
	private float m_startAngle;
	private boolean m_bClockwise;
	
	// java2d transient members
	private transient Arc2D m_arc;
	
	/**
	 * Zero parameter constructor.
	 */
	public PieChartProperties()
	{
		m_pieChartType = DEFAULT_PIE_CHART_TYPE;
		m_startAngle = DEFAULT_START_ANGLE;
		m_bClockwise = DEFAULT_DRAW_DIRECTION;
		// The arc is reused for every section, so drawing on this instance is not reentrant; it is
		// transient and not rebuilt by any shown deserialisation code.
		m_arc = new Arc2D.Float();
	}
	
	/**
	 * Constructs a <code>PieChartProperties</code>.
	 * 
	 * @param colNames the column names
	 */
	public PieChartProperties(List colNames)
	{
		super(colNames);
		m_pieChartType = DEFAULT_PIE_CHART_TYPE;
		m_startAngle = DEFAULT_START_ANGLE;
		m_bClockwise = DEFAULT_DRAW_DIRECTION;
		m_arc = new Arc2D.Float();
		m_pos = Position.CENTER;
	}

	/**
	 * Enables clones.
	 * 
	 * @param pieChartProperties the <CODE>PieChartProperties</CODE> to 
	 * be cloned
	 */
	protected PieChartProperties(PieChartProperties pieChartProperties)
	{
		super(pieChartProperties);
		m_pieChartType = pieChartProperties.m_pieChartType;
		m_startAngle = pieChartProperties.m_startAngle;
		m_bClockwise = pieChartProperties.m_bClockwise;
		// Each copy gets its own arc so copies never share drawing state.
		m_arc = new Arc2D.Float();
	}
	
	public AnalysisLayerProperties getCopy()
	{
		return new PieChartProperties( this );
	}
	
	/**
	 * Gets the current pie chart type.
	 * 
	 * @return the pie chart type, {@link PieChartType#FULL_PIES},
	 * {@link PieChartType#HALF_PIES}
	 * @see PieChartType
	 */
	public PieChartType getPieChartType()
	{
		return m_pieChartType;
	}
	
	/**
	 * Sets the pie chart type.
	 * 
	 * @param pieChartType the pie chart type, {@link PieChartType#FULL_PIES},
	 * {@link PieChartType#HALF_PIES}
	 * @throws NullPointerException if pieChartType is <CODE>null</CODE>.
	 * @see PieChartType
	 */
	public void setPieChartType( PieChartType pieChartType )
	{
		Verify.notNull( pieChartType, "pieChartType" );
		m_pieChartType = pieChartType;
	}
	
	/**
	 * Gets the start angle.
	 * 
	 * @return the angle
	 */
	public float getStartAngle()
	{
		return m_startAngle;
	}
	
	/**
	 * Sets the angle from which the sections are drawn. Default
	 * is <code>DEFAULT_START_ANGLE</code>. The angle is ignored for 
	 * half pie shapes.
	 * 
	 * @param startAngle the start angle
	 * @see #HALF_PIES_START_ANGLE
	 */
	public void setStartAngle(float startAngle)
	{
		// Both ends are allowed, so 0 and 360 are accepted; NaN fails neither comparison and is
		// stored.
		if( startAngle < 0 || startAngle > 360 )
		{
			throw new IllegalArgumentException(INVALID_START_ANGLE_MSG);
		}
		
		m_startAngle = startAngle;
	}
	
	/**
	 * Checks to see if the current draw order is clockwise.
	 * 
	 * @return <CODE>true</CODE> if clockwise, <CODE>false</CODE> if not
	 */
	public boolean isDrawnClockwise()
	{
		return m_bClockwise;
	}
	
	/**
	 * Sets drawn in a clockwise order or not.
	 * 
	 * @param clockwise <CODE>true</CODE> to draw clockwise,
	 * <CODE>false</CODE> otherwise.
	 */
	public void setDrawnClockwise(boolean clockwise)
	{
		m_bClockwise = clockwise;
	}

	public AnalysisLayerType getType()
	{
		return AnalysisLayerType.PIE_CHART;
	}
	
	public AnalysisObjectInfo computeInfo(Feature f) throws Exception
	{
		return new PieInfo( f, this );
	}
	
	public void draw(AnalysisObjectInfo obj, MapGraphics mg) throws Exception
	{
		PieInfo info = (PieInfo)obj;

		if( !info.isEmpty() )
		{
			DoubleRect bounds = getBounds(obj);
			
			if( m_pieChartType == PieChartType.HALF_PIES )
			{
				// Half pies are moved down by a quarter of the symbol size so the flat edge sits
				// nearer the anchor.
				bounds.offset( 0.0, getSize(obj)/4.0f );
			}

			int start, end;
			// Clockwise goes from the last column down to the first; Arc2D angles run
			// counter-clockwise, so reversing the order reverses the on-screen order.
			if( m_bClockwise )
			{
				start = (m_colNames.size() - 1);
				end = 0;
			}
			else
			{
				start = 0;
				end = m_colNames.size() - 1;
			}
		
			float polarAngle, sweep;
			if( m_pieChartType == PieChartType.FULL_PIES )
			{
				polarAngle = m_startAngle;
			}
			else
			{
				// Half pies always start at 0 degrees (east), and the stored start angle is
				// ignored.
				polarAngle = 0F;
			}
		
			for( int i = start; m_bClockwise ? (i >= end) : (i <= end); )
			{
				sweep = info.getSweeps()[i];			
				// Sections with zero or negative sweep are skipped and do not advance the angle.
				if( sweep > 0 )
				{
					// fill the section
					m_arc.setArc( bounds.xmin, bounds.ymin, bounds.width(), bounds.height(), polarAngle, sweep, Arc2D.PIE );

					// popRendition in finally keeps the rendition stack balanced if filling
					// throws.
					try
					{
						// Fill styles are indexed by column, so m_sectionFillStyles needs at least
						// as many entries as m_colNames.
						Rendition r = (Rendition)m_sectionFillStyles.get(i);
						mg.pushRendition(r);
						mg.fillAndDrawShape(m_arc);
					}
					finally
					{
						mg.popRendition();
					}
					
					// next angle
					polarAngle += sweep;	
				}
				
				if( m_bClockwise )
				{
					i--;
				}
				else
				{
					i++;
				}
			} 
		}
	}

	/**
	 * Creates a layer name for a pie chart layer.
	 * 
	 * @param tableName the table associated with the chart
	 * @return the name of the pie chart layer
	 */
	public String computeName(String tableName)
	{
		StringBuffer b = new StringBuffer( PIES_PREFIX );
		b.append( tableName );
		// Also stored as the layer name, so calling this changes state as well as returning the
		// name.
		m_name = b.toString();
		return m_name;
	}
}
