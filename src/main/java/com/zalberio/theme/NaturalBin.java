package com.zalberio.theme;

import com.zalberio.dp.Attribute;

/**
 * This class is for internal use only.
 *
 * This class represents one "bin" of values within a histogram of a
 * data set.  It stores the number of records
 * which fall into this particular bin and the start and end of the "range"
 * of values which are in this bin.
 *
 * Different types of variable breaks make use of this class to construct
 * the breaks into classes.
 */
public class NaturalBin extends Bin
{
	protected Attribute m_lowerBound;
	protected double    m_numRecs = 0.0;
	protected double    m_sum = 0.0;
	protected double    m_sumSquares = 0.0;
	
	public double get_numRecs(){
		return m_numRecs;
	}

	public double get_sum(){
		return m_sum;
	}

	public double get_sumSquares(){
		return m_sumSquares;
	}

	public NaturalBin(Attribute low, Attribute high)
	{
		// Only the upper bound is passed to Bin. The lower bound is kept in this class so that
		// adjacent bins can move it.
		super(high, null);
		m_lowerBound = low;

	}
	public NaturalBin(NaturalBin bin)
	{
		super(bin.getUpperBound(), null);
		m_lowerBound = bin.getLowerBound();
		m_sum        =  bin.get_sum();
		m_sumSquares = bin.get_sumSquares();
		// Copies the counters as well as the bounds, so the new bin keeps the running totals it
		// started with.
		m_numRecs   =  bin.getNumRecs();

	}


	public void addToSum(double s){
		m_sum += s;
	}
	public void addToSumSquares(double sq){
		m_sumSquares += sq;
	}
	public void addToNumRecs(double numRecs){
		m_numRecs += numRecs;
	}
	
	/**
	 * Returns the number of records which have values that fall
	 * in this particular bin.
	 */
	public double getNumRecs()
	{
		return m_numRecs;
	}
	public void setNumRecs(double numRecs)
	{
		m_numRecs = numRecs;
	}

	public void setLowerBound(Attribute bound)
	{
		m_lowerBound = bound;
	}

	public Attribute getLowerBound()
	{
		return m_lowerBound;
	}
	
	/**
	 * Uses E[x^2] - E[x]^2. For values 2 and 4: sum 6, sumSquares 20, count 2, so 10 - 9 = 1 and
	 * the result is 1. An empty bin gives 0.
	 */
	public double getStdDev(){
		if (m_numRecs == 0)
			return 0;
		//get standard deviation
		double meanSq = m_sum/m_numRecs;
		meanSq *= meanSq;
		double avgSq = m_sumSquares/m_numRecs;
		double variance = avgSq - meanSq;
		
		double stdDev = 0;
		// Rounding can leave a tiny negative variance. Clamping it to 0 stops Math.sqrt from
		// returning NaN.
		if (variance > 0) stdDev = Math.sqrt(variance);
		return stdDev;
	}
	
	
}
