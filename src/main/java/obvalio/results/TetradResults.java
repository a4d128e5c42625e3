/*
 * Reads a TETRAD GV text file into a mesh and a series of time-stamped result sets. readData first
 * reads the grid dimensions and the labelled arrays Dx, Dy, Top, Dz and ActivBlks, then builds the
 * mesh. It then skips the time-0.0 records and scans the first later timestep to learn the
 * variable names and the byte length of one whole timestep. Each following timestep is found by
 * seeking to a multiple of that length, so every timestep is taken to occupy the same number of
 * bytes. getTotal and getCurrent report the file size and the read position for progress tracking.
 */
package obvalio.results;

import java.io.EOFException;
import java.io.File;
import java.io.IOException;
import java.util.Vector;

import javax.swing.JFrame;
import javax.swing.ProgressMonitor;

import obvalio.mesh.IMesh;
import obvalio.mesh.MeshUtil;

import thunderheadeng.gui.Application;
import thunderheadeng.io.SearchableFile;

public class TetradResults implements TrackableResultsReader
{
    private SearchableFile d_file;
    
    private String d_filename;
    /**
     * Captured in the constructor so that getTotal has a value before readData opens the file.
     */
    private long   d_fileSize;
    
    private Results d_results;
    
    private int d_numX, d_numY, d_numZ;
    
    /**
     * Dx holds one width per X column and Dy one per Y row, while Dz has one value per cell and
     * tops one value per X-Y column.
     */
    private double d_dx[], d_dy[], d_dz[], d_tops[];
    private double d_activeBlocks[];
    
    private IMesh d_grid;
        
    public TetradResults( String filename ) throws IOException
    {
        d_filename = filename;
        d_fileSize = new File( filename ).length();
    }
    
    private void updateProgress( ProgressMonitor pm, double d, String msg )
    {
        // The fraction d in 0..1 is scaled to the monitor's 0..100 range, so 0.37 shows as 37.
        pm.setProgress( (int)( 100d * d ) );
        pm.setNote( msg );
    }
    
    public Data3D readData() throws IOException
    {
        JFrame rootFrame = Application.getApp().getActiveFrame();
        
        d_file = new SearchableFile( d_filename, "r" );
        long fileSize = d_file.length();
        ProgressMonitor pm  = new ProgressMonitor( rootFrame, "Reading TETRAD GV File", "Initializing...", 0, 100 );
        String tok, nextTok;
        int count;
        long relativeOffset, offset;
        
        // Skip the header line
        d_file.getNextLine();
        
        // Read the grid
        d_numX = Integer.parseInt( d_file.getNextString() );
        d_numY = Integer.parseInt( d_file.getNextString() );
        d_numZ = Integer.parseInt( d_file.getNextString() );
        // One value per cell for each variable record; for example a 10 x 10 x 5 grid gives 500
        // values after each variable name.
        count = d_numX * d_numY * d_numZ;
        
        d_dx            = new double[ d_numX ];
        d_dy            = new double[ d_numY ];
        d_dz            = new double[ count ];
        d_tops          = new double[ d_numX * d_numY ];
        d_activeBlocks  = new double[ count ];
        
        updateProgress( pm, (double) d_file.getFilePointer() / fileSize, "Reading Grid..." );
        // Each array is located by its label and then filled from the tokens that follow it, so
        // the labels may appear in any order in the file.
        readDoubles( "Dx", d_dx );
        readDoubles( "Dy", d_dy );
        readDoubles( "Top", d_tops );
        readDoubles( "Dz", d_dz );
        readDoubles( "ActivBlks", d_activeBlocks );
        
        // Check for user-termination
        if ( pm.isCanceled() )
            return null;
        
        // Build the grid from the cell sizes and tops
        d_grid = MeshUtil.createGridShiftZ( 0, 0, d_tops, d_dx, d_dy, d_dz );
        
        updateProgress( pm, (double) d_file.getFilePointer() / fileSize, "Preparing to read timesteps...");
        // This is the first token after the grid arrays, which is the time of the first result
        // record.
        tok = d_file.getNextString();
        
        // Skip the records at time 0.0
        while ( tok.equals( "0.0" ) )
        {
            // Each record is a time, a variable name and count values. The time is already in tok,
            // so this skips the name and values and then reads the next record's time.
            d_file.getNextString();
            for ( int c = 0; c < count; c++ )
                d_file.getNextString();
            tok = d_file.getNextString();
            
            if ( pm.isCanceled() )
                return null;
        }
    
        // tok = time step
        // Offset = offset to the beginning of this record
        offset = d_file.getFilePointer() - tok.length();
        
        // Collect the variable names of the first timestep
        Vector<String> varNames = new Vector<String>( 10 );
        // Every variable record in one timestep repeats the same time token, so the loop keeps
        // collecting names until a different time appears. offset was the pointer minus the token
        // length, which is the start of this timestep's first time token.
        do
        {
            varNames.add( d_file.getNextString() );
            for ( int c = 0; c < count; c++ )
                d_file.getNextString();
            nextTok = d_file.getNextString();
            
            if ( pm.isCanceled() )
                return null;
        }
        while ( nextTok.equals( tok ) );
        
        // The byte length of one timestep block. For example, if offset is 1000 and the next
        // timestep's time starts at 5000, each step is 4000 bytes and step k is read at 1000 +
        // 4000k.
        relativeOffset = d_file.getFilePointer() - nextTok.length() - offset;
        
        int numVars = varNames.size(); 
        d_results = new Results( varNames.toArray( new String[ numVars ] ) );
        
        // Check for user-termination
        if ( pm.isCanceled() )
            return null;

        // Now start reading timesteps, watching for '-1.0'
        int timeStepIndex = 0;
        try
        {
            while ( true )
            {
                // Skip to the next point in the file
                d_file.seek( offset + timeStepIndex++ * relativeOffset );
                // After the seek, the pointer should sit on the time token that begins step
                // timeStepIndex.
                String timeStr = d_file.getNextString();
                
                // If the value is -1, it's a signal to stop reading
                if ( timeStr == null || timeStr.equals( "-1.0" ) )
                {
                    // Reached at end of file (null token) or at the -1.0 sentinel.
                    pm.setProgress( 100 );
                    return d_results;
                }
                
                // Convert the timestep to a double
                double timeStep = ParseUtil.parseDouble( timeStr );
        
                updateProgress( pm, (double) d_file.getFilePointer() / fileSize, "Reading timestep " + timeStep );
                DefaultResultSet rs = new DefaultResultSet( timeStep, numVars, count );
                // A partially read timestep is not added; the earlier complete steps are still
                // returned.
                if ( !loadResultSet( rs ) )
                {
                    // Update and show the error 
                    pm.setProgress( 100 );
                    Application.getApp().error( new IncompleteResultsError( rs ) );
                    
                    // Return what we've got
                    return d_results;
                }
                
                // Add the result set and continue
                d_results.addResultSet( rs );
                
                // Allow user termination
                if ( pm.isCanceled() )
                    return d_results;
            }
        }
        catch ( NumberFormatException nfe )
        {
            // A bad number or an early end of file stops reading; the result sets added so far are
            // returned below.
            nfe.printStackTrace();
        }
        catch ( EOFException eofe )
        {
            // File has unexpectedly ended.
            eofe.printStackTrace();
        }
        
        pm.setProgress( 100 );
        return d_results;
    }
    
    private void readDoubles( String header, double[] outArray ) throws IOException
    {
        // Seek to the header start
        if ( d_file.findString( header, false ) < 0 && d_file.findString( header, true ) < 0 )
        {
            // When the label is absent, the error is reported and the array stays all zeros, while
            // reading continues from the current position.
            Application.getApp().error( 6 );
            return;
        }
        
        // Loop over the specified length of the
        // array, reading doubles with which to fill it
        for ( int i = 0; i < outArray.length; i++ )
            outArray[ i ] = ParseUtil.parseDouble( d_file.getNextString() );
    }
    
    public void releaseData()
    {
        try
        {
            d_file.close();
        }
        catch ( IOException ioe ) { }
    }
    
    public IMesh getMesh()
    {
        return d_grid;
    }
    
    private boolean loadResultSet( DefaultResultSet rs )
    {
        for ( int i = 0; i < rs.getNumVariables(); i++ )
        {
            String name = d_file.getNextString();
            // Each name must match the variable at the same index from the first timestep; any
            // mismatch marks the set as incomplete.
            if ( name == null || !name.equals( d_results.varIndexToName( i ) ) )
                return false;
            for ( int j = 0; j < rs.getNumCells(); j++ )
            {
                String s = d_file.getNextString();
                if ( s == null )
                    return false;
                rs.setValue( i, j, ParseUtil.parseDouble( s ) );
            }
            // Consumes the time token that precedes the next variable record; the seek at the top
            // of readData's loop repositions the file anyway.
            d_file.getNextString();
        }
        
        return true;
    }
    
    public int getTotal()
    {
        return (int) d_fileSize;
    }
    
    public int getCurrent()
    {
        // Before readData has opened the file, progress is 0.
        if ( d_file == null )
            return 0;
        try
        {
            return (int) d_file.getFilePointer();
        }
        catch ( IOException ioe )
        {
            // A failure to read the pointer is reported as no progress instead of an error.
            return 0;
        }
    }
}
