/*
 * Builds a grid of GridPoint cells, two columns per row, each holding an (x, y) pair estimated
 * from the flattened xValues and yValues sample tables, and answers lookups by interpolating
 * between cells. wrapX and unwrapX convert between a horizontal position and a grid column through
 * period and offsetX; scaleY and scaleX do the same for rows. The constructor chooses offsetX and
 * fills every cell with the static interpolatePoint, and getPoint relies on that offset
 * afterwards. fillGaps pulls outlying x values toward each column's most common one.
 */
package unnamed;

import geom.GridPoint;

public
    class
        WarpGrid
{
    /**
     * Indexed [column][row]. A null cell is one for which no neighbouring sample was found, and
     * getPoint returns null for any query touching one.
     */
    private
        GridPoint[][]
            grid;
    /**
     * tolerance holds the constructor's scaleYStep and is the shift getPoint applies to wrapped x
     * values; scaleFactorY and wrapPeriod are used only while the constructor runs.
     */
    private
        int
            columnCount,
            rowCount,
            offsetX,
            period,
            scaleFactorX,
            scaleFactorY,
            tolerance,
            wrapPeriod;
    
    
    
    public GridPoint[][]
        getGrid()
    {
        return grid;
    }
    
    
    
    public float
        wrapX
        (
            float
                x
        )
    {
        // Example: period 1000, columnCount 200, offsetX 0 and x 1250 give 250 after the modulo,
        // then column 50.
        float
            retf = x + offsetX;
        
        if( x + offsetX <0f )
        {
            retf = x + offsetX + period;
        }
        return
            ( retf % period)*columnCount/period;
    }
    
    
    
    public float
        scaleY
        (
            float
                y
        )
    {
        return y*rowCount/scaleFactorX;
    }
    
    
    
    public float
        unwrapX
        (
            float
                x
        )
    {
        // Inverse of wrapX: column 50 with period 1000, columnCount 200 and offsetX 3 maps back to
        // 250 - 3 = 247.
        float
            retf = x*period/columnCount-offsetX;
        
        if( x*period/columnCount-offsetX<0f )
        {
            retf = x*period/columnCount-offsetX+period;
        }
        return retf%period;
    }
    
    
    
    public float
        scaleX
        (
            float
                x
        )
    {
        return x*scaleFactorX/rowCount;
    }
    
    
    
    public
        WarpGrid
        (
            int
                height,
            int
                width,
            int
                scaleX,
            int
                scaleY,
            int
                scaleYStep,
            int
                xRange,
            int[]
                yValues,
            int[]
                xValues,
            int
                projWidth,
            double
                scale
        )
    {
        grid = null;
        offsetX = 0;
        
        rowCount = height;
        columnCount = 2*rowCount;
        grid = new GridPoint[columnCount][rowCount];
        
        period = width;
        scaleFactorX = scaleX;
        scaleFactorY = scaleY;
        tolerance = scaleYStep;
        wrapPeriod = xRange;
        offsetX = 0;
        
        // shift the offset until every cell can be interpolated; once per full
        // cycle of columns the grid is accepted even with empty cells
        for(;;)
        {
            boolean
                withinRange = true,
                acceptGaps = false;
            
            // The gap-tolerant pass comes when offsetX reaches columnCount - 1 and cannot fail, so
            // the loop makes at most columnCount passes; with rowCount 100 that is 200.
            if( ( offsetX+1 ) % columnCount == 0 )
            {
                acceptGaps = true;
            }

            fill:
            for( int u=0; u<columnCount; ++u )
            {
                for( int v=0; v<rowCount; ++v )
                {
                    int
                        uu = (int)unwrapX( u );
                    // Arguments are positional. The static method receives tolerance as its
                    // wrapPeriod, wrapPeriod as its rowCount, and period as its columnCount, which
                    // is the row stride it uses to index xValues and yValues.
                    GridPoint
                        res = interpolatePoint
                            (
                                (int)scaleX( v ),
                                uu,
                                tolerance,
                                wrapPeriod,
                                period,
                                scaleFactorX,
                                scaleFactorY,
                                yValues,
                                xValues,
                                projWidth,
                                scale
                            );
                    
                    if( res == null )
                    {
                        // On a normal pass the first empty cell abandons the pass. A pass that
                        // ends the loop has written every cell, so none is left over from an
                        // abandoned one.
                        if( !acceptGaps )
                        {
                            withinRange = false;
                            break fill;
                        }

                        grid[u][v] = res;
                    }
                    else
                    {
                        grid[u][v] = res;
                    }
                }
            }
            
            if( withinRange )
            {
                break;
            }
            
            ++offsetX;
        }
    }
    
    
    
    /**
     * Estimates the pair for row x, column y from the nearest valid samples above and below in the
     * same column, where -1 in xValues marks a missing sample. Returns null when neither side has
     * one. The third GridPoint value is 1 only when both sides exist within projWidth rows.
     */
    public static GridPoint
        interpolatePoint
        (
            int
                x,
            int
                y,
            int
                wrapPeriod,
            int
                rowCount,
            int
                columnCount,
            int
                scaleFactorX,
            int
                scaleFactorY,
            int[]
                yValues,
            int[]
                xValues,
            int
                projWidth,
            double
                scale
        )
    {
        int
            leftStep = 0,
            rightStep = 0;
        boolean
            leftAvail = false,
            rightAvail = false;
        float
            xPos,
            yPos;
        boolean
            interpolate;
        int
            wx,
            wy,
            limit;

        // nearest valid sample after x
        if( x < scaleFactorY-1 )
        {
            // The sample at row x itself is never used; the search stops at row scaleFactorY - 1.
            for( int i=1; i<scaleFactorY-x; ++i )
            {
                if( xValues[ ( x+i )*columnCount+y ] != -1 )
                {
                    rightAvail = true;
                    rightStep = i;
                    break;
                }
            }
        }
        
        // nearest valid sample before x, never below row 100
        if( x > 100 )
        {
            for( int i=1; i<=x-100; ++i )
            {
                if( xValues[ ( x-i )*columnCount+y ] != -1 )
                {
                    leftAvail = true;
                    leftStep = i;
                    break;
                }
            }
        }

        if( ( !rightAvail ) && ( !leftAvail ) )
        {
            int
                av = xValues[ x*columnCount+y ];
            
            return null;
        }
        else
        {
            if( ( rightAvail ) && ( leftAvail ) )
            {
                // xPos and yPos both hold x values here, from the later and the earlier row; fx
                // and fy hold the matching y values.
                xPos = xValues[ ( x+rightStep )*columnCount+y ];
                yPos = xValues[ ( x-leftStep )*columnCount+y ];
                
                float
                    fx = yValues[ ( x+rightStep )*columnCount+y ],
                    fy = yValues[ ( x-leftStep )*columnCount+y ];
                
                // Each side is weighted by the other's distance, so the nearer sample counts more:
                // leftStep 1, rightStep 3, earlier y 10 and later y 30 give (10*3 + 30*1)/4 = 15.
                float
                    pyf = (   fy*rightStep
                              + fx*leftStep
                          )
                          / ( (float)leftStep + rightStep );
                
                // Two x values more than half a wrapPeriod apart straddle the seam, so the smaller
                // is lifted by one period. With wrapPeriod 1000, 990 and 10 become 990 and 1010,
                // averaging 1000, which the check below turns into 0.
                if
                (
                    Math.abs
                    (
                        xPos - yPos
                    )
                    > wrapPeriod*0.5
                )
                {
                    if( yPos < xPos )
                    {
                        yPos += wrapPeriod;
                    }
                    else
                    {
                        xPos += wrapPeriod;
                    }
                }
                
                wx = Math.round
                        (
                            (   yPos*rightStep
                                + xPos*leftStep
                            )
                            / (   (float)leftStep
                                + rightStep
                            )
                        );
                wy = Math.round( pyf );
                
                if( wx < 0 )
                {
                    wx += wrapPeriod;
                }
                
                if( wx >= wrapPeriod )
                {
                    wx -= wrapPeriod;
                }
                
                if( ( wy < 0 ) )
                {
                    wy = 0;
                }

                if( wy >= rowCount )
                {
                    wy = rowCount-1;
                }
                
                interpolate = true;
                limit = projWidth;
                
                // The cell is flagged as interpolated only if neither neighbour is more than
                // projWidth rows away.
                if
                (
                        ( rightStep > limit )
                        || ( leftStep > limit )
                )
                {
                    interpolate = false;
                }

                return new GridPoint( wx,wy,interpolate ? 1 : 0 );
            }
        }
        
        if( rightAvail )
        {
            // With only a later sample, y is scaled toward 0 in proportion to the row: x 50,
            // rightStep 10 and sample y 120 give 120*50/60 = 100. x is copied and not wrapped.
            xPos = xValues[ ( x+rightStep )*columnCount+y ];
            yPos = (float)yValues[ ( x+rightStep )*columnCount+y ]
                    *( (float)x )/( (float)x+rightStep );
        }
        else
        {
            xPos = xValues[ ( x-leftStep )*columnCount+y ];
            
            // With only an earlier sample, y is blended toward the rowCount parameter as the row
            // nears scaleFactorY. For example, scaleFactorY 500, x 480, leftStep 20, sample y 300
            // and rowCount 400 give 0.5*300 + 0.5*400 = 350.
            if( ( leftStep+scaleFactorY-x )!=0 )
            {
                yPos = (float)(scaleFactorY-x)
                        /( (float)leftStep+scaleFactorY-x )
                        *yValues[(x-leftStep)*columnCount+y]
                        + (float)leftStep
                        /( (float)leftStep+scaleFactorY-x )
                        *rowCount;
            }
            else
            {
                yPos = (float)rowCount*x/scaleFactorY;
            }
        }
        
        wx = Math.round( xPos );
        wy = Math.round( yPos );
        
        return new GridPoint( wx,wy,0 );
    }
    
    
    
    /**
     * _y goes through wrapX to pick the column and _x through scaleY to pick the row. Columns wrap
     * past the last one but rows do not, so the last row, or any null corner, gives null.
     */
    public GridPoint
        getPoint
        (
            int
                _x,
            int
                _y
        )
    {
        float
            fx;
        float
            fy;
        int
            ifx;
        int
            ify;
        float
            fxp,fxm,fyp,fym;
        boolean
            wrapMinus,
            wrapPlus;
        float
            fyd,
            fxd;
        float
            maxDiff;
        float
            fxMinMinuw,
            fxMinPlus;
        float
            pxHor;
        
        fx = wrapX( _y );
        fy = scaleY( _x );
        
        ifx = (int)fx;
        ify = (int)fy;
        
        if( ify+1 >= rowCount )
        {
            return null;
        }
        
        GridPoint
            ull = grid[ifx][ify],
            ulr = grid[(ifx+1)%columnCount][ify],
            url = grid[ifx][ify+1],
            urr = grid[(ifx+1)%columnCount][ify+1];
        
        if( ( ull == null )
            || ( url == null )
            || ( ulr == null )
            || ( urr == null ) )
        {
            return null;
        }
        
        // fx and fy become fractions within the cell: a column position of 12.25 uses columns 12
        // and 13 with weight 0.25.
        fx = fx-ifx;
        fy = fy-ify;
        
        // fym and fyp are y values interpolated down the left and right columns. fxm and fxp are
        // the upper row's left and right x values, and fyd and fxd are the lower row's.
        fyp = ulr.y + fy*( urr.y-ulr.y );
        fym = ull.y + fy*( url.y-ull.y );
        
        fxm = ull.x;
        fxp = ulr.x;
        fxd = urr.x;
        
        fyd = url.x;
        
        // neighbours whose x wrapped around the period are shifted back
        wrapMinus = fxm<fxp ? true : false;
        wrapPlus = fyd<fxd ? true : false;
        
        // When both rows look wrapped, the left values are lifted by tolerance. When only one row
        // does, the column whose two x values differ more is adjusted (the right one on a tie),
        // the left one up or the right one down.
        if( wrapMinus && wrapPlus )
        {
            fxm = fxm + tolerance;
            fyd = fyd + tolerance;
        }
        else if( wrapMinus )
        {
            if( Math.abs( (fxp - fxd) )
                < Math.abs( (fxm - fyd) ) )
            {
                fxm = fxm + tolerance;
            }
            else
            {
                fxp = fxp - tolerance;
            }
        }
        else if( wrapPlus )
        {
            if( Math.abs( (fxp - fxd) )
                < Math.abs( (fxm - fyd) ) ) 
            {
                fyd = fyd + tolerance;
            }
            else
            {
                fxd = fxd - tolerance;
            }
        }
        
        fxMinMinuw = fxm - fyd;
        fxMinPlus = fxp - fxd;
        pxHor = fxm - fxp;
        maxDiff = fyd - fxd;
        
        // A column whose two x values differ by more than 20 has one copied over the other: the
        // value in the row with the larger horizontal spread is replaced. Only the left column is
        // repaired when both exceed 20.
        if( Math.abs( fxMinMinuw )
            > 20.0 )
        {
            if( Math.abs( pxHor )
                > Math.abs( maxDiff ) )
            {
                fxm = fyd;
            }
            else
            {
                fyd = fxm;
            }
        }
        else if( Math.abs( fxMinPlus )
                    > 20.0 )
        {
            if( Math.abs( pxHor )
                > Math.abs( maxDiff ) )
            {
                fxp = fxd;
            }
            else
            {
                fxd = fxp;
            }
        }

        // bilinear interpolation between the four surrounding grid points
        fxMinMinuw = fxm + (fx*(fxp-fxm));
        fxMinPlus = fyd + (fx*(fxd-fyd));
        
        // The int cast truncates toward zero rather than rounding.
        return
            new GridPoint
            (
                (int)( fy*fxMinPlus + (1f-fy)*fxMinMinuw ),
                (int)( fx*fyp + (1f-fx)*fym ),
                0
            );
    }
    
    
    
    /**
     * Replaces x values more than 50 from the most frequent x in their column, using the
     * neighbouring columns or that value; null cells stay null. Every stored x must lie in [0,
     * windowSize), since it indexes the histogram.
     */
    public void
        fillGaps
        (
            int
                windowSize
        )
    {
        int[]
            histogram,
            highestBin,
            highestCount;
        
        histogram = new int[windowSize];
        highestBin = new int[columnCount];
        highestCount = new int[columnCount];
        
        // most frequent x value per column
        for( int i=0; i<columnCount; ++i )
        {
            for( int j=0; j<histogram.length; ++j )
            {
                histogram[j] = 0;
            }

            for( int j=0; j<rowCount; ++j )
            {
                if( grid[i][j] != null )
                {
                    histogram[grid[i][j].x] += 1;
                }
            }
            highestBin[i] = -1;
            highestCount[i] = 0;
            
            // Only a strictly greater count takes over, so ties keep the lowest x; a column
            // without cells keeps -1.
            for( int j=0; j<histogram.length; ++j )
            {
                if( ( histogram[j] != 0 )
                    && ( histogram[j] > highestCount[i] ) )
                {
                    highestBin[i] = j;
                    highestCount[i] = histogram[j];
                }
            }
        }
        
        boolean[][]
            isFilled = new boolean[columnCount][rowCount];
        
        for( int i=0; i<columnCount; ++i )
        {
            for( int j=0; j<rowCount; ++j )
            {
                isFilled[i][j] = false;
            }
        }
        
        // points close to their column's dominant x are trusted
        for( int i=0; i<columnCount; ++i )
        {
            for( int j=0; j<rowCount; ++j )
            {
                if( ( grid[i][j] != null )
                    && ( Math.abs( grid[i][j].x-highestBin[i] ) <= 50 ) )
                {
                    isFilled[i][j] = true;
                }
            }
        }
        
        // Trust was decided before any change, and trusted points are never modified, so repairs
        // never feed each other and scan order does not matter.
        for( int i=0; i<columnCount; ++i )
        {
            for( int j=0; j<rowCount; ++j )
            {
                if( grid[i][j] != null )
                {
                    if( (float)Math.abs( grid[i][j].x-highestBin[i] ) > 50 )
                    {
                        // Columns wrap at both ends. If the left neighbour's x is smaller, it is
                        // lifted by windowSize before averaging: with windowSize 1000, 10 and 990
                        // give (1010 + 990)/2 = 1000, stored as 0.
                        if( isFilled[(i-1+columnCount)%columnCount][j]
                            && isFilled[(i+1)%columnCount][j] )
                        {
                            GridPoint
                                p1 = grid[(i-1+columnCount)%columnCount][j],
                                p2 = grid[(i+1)%columnCount][j];
                            int
                                x1 = p1.x,
                                x2 = p2.x;
                            
                            if( x1 < x2 )
                            {
                                x1 = x1 + windowSize;
                            }
                            grid[i][j].x = (int)((0.5*( x1+x2 ) ) )
                                    %windowSize;
                        }
                        else
                        {
                            grid[i][j].x = highestBin[i];
                        }
                    }
                }
            }
        }
    }
}
