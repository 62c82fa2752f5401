/**
 * Output follows sine phase clamped between 3072 and 5120. It is scaled by upperScale while
 * ascending and by lowerScale while descending.
 */
public final class SineOscillator
{
    private int offset; 
    
    /** Position on the sine wave. */
    private int phase;
    
    private int upperScale;
    private int lowerScale;
    public int output;
    private boolean ascending;
    
    public SineOscillator(int lower, int higher, int offset)
    {
        this.offset = offset;
        
        // Both scales are relative to offset; e.g. lower 10, higher 50, offset 20 give upperScale
        // 30 and lowerScale -30.
        this.upperScale = higher - offset;
        this.lowerScale = -lower - offset;
        
        phase = 3072; 
        ascending = true;
    }
    
    /**
     * Moves the phase forward.
     * 
     * @param   delta change in phase
     */
    public final void advance(int delta)  
    {
        phase += (delta);
        
        // Ascending stops at 5120. A descending phase that passes 5120 restarts the climb at 3072.
        if(ascending && phase > 5120)
        	phase = 5120;
        else if(!ascending && phase > 5120)
        {	phase = 3072;
        	ascending = true;
        }
        
        // The product is shifted right by 12, so the bracketed factor counts in 4096ths of the
        // scale; e.g. factor 4096 with upperScale 30 and offset 20 gives 50.
        output = 
            ascending
                ? (((SineTable.sin(phase)>>1) + 2048) * upperScale >> 12) + offset
                : (((SineTable.sin(phase)>>1) - 2048) * lowerScale >> 12) + offset;
    }
    
    /**
     * Moves the phase back.
     * 
     * @param   delta change in phase
     */
    public final void retreat(int delta) 
    {
    	phase -= (delta);
        // Descending stops at 3072. An ascending phase that falls below 3072 jumps to 5120 and
        // turns to descending.
        if(!ascending && phase < 3072)
        	phase = 3072;
        else if(ascending && phase < 3072)
        { 	phase = 5120;
        	ascending = false;
        }
    	
        output = 
            ascending
                ? (((SineTable.sin(phase)>>1) + 2048) * upperScale >> 12) + offset
                : (((SineTable.sin(phase)>>1) - 2048) * lowerScale >> 12) + offset;
                
    }
    
    /**
     * Moves the phase against the current direction and clamps it to the range 3072..5120.
     * 
     * @param   delta change in phase
     */
    public final void seek(int delta)
    {
    	// Direction never changes here, unlike in advance and retreat.
    	phase = (ascending) ? phase - delta : phase + delta;
    	phase = (phase < 3072) ? 3072 : (phase > 5120) ? 5120 : phase;
    	
        output = 
            ascending
                ? (((SineTable.sin(phase)>>1) + 2048) * upperScale >> 12) + offset
                : (((SineTable.sin(phase)>>1) - 2048) * lowerScale >> 12) + offset;
    }
}
