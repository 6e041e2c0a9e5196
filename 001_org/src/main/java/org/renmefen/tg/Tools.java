package org.renmefen.tg;

import java.util.Vector;

// class for some generic tools
public class Tools
{
    // these methods apply DataSeries queries to a vector of dataseries.

    // return the sum of the number of values held in all dataseries in the vector
    public static int dsGetValueCount(Vector dataSets)
    {
        // Static helpers applied across a Vector of DataSeries. Elements must be DataSeries,
        // otherwise a ClassCastException is thrown.
        int valueCount = 0;

        for (int i=0; i<dataSets.size(); i++)
        {
            valueCount += ((DataSeries) dataSets.elementAt(i)).getValueCount();
        }

        return valueCount;
    }

    // return the smallest value that is contained in any dataseries in the vector
    public static double dsGetMinValue(Vector dataSets)
    {
        // MAX_VALUE marks "nothing found". Empty series are skipped, so only an all-empty or empty
        // vector throws.
        double vmin = Double.MAX_VALUE;

        for (int i=0; i<dataSets.size(); i++)
        {
            DataSeries ds = (DataSeries) dataSets.elementAt(i);
            if (ds.getValueCount() != 0)
            {
                double v = ds.getMinValue();
                if (v < vmin) vmin = v;
            }
        }

        if (vmin == Double.MAX_VALUE)
        {
            throw new IllegalArgumentException("all dataseries in dataSeriesSet are empty");
        }

        return vmin;
    }

    // return the largest value that is contained in any dataseries in the vector
    public static double dsGetMaxValue(Vector dataSets)
    {
        // -MAX_VALUE is the sentinel; Double.MIN_VALUE is positive and would not work here.
        double vmax = -Double.MAX_VALUE;

        for (int i=0; i<dataSets.size(); i++)
        {
            DataSeries ds = (DataSeries) dataSets.elementAt(i);
            if (ds.getValueCount() != 0)
            {
                double v = ds.getMaxValue();
                if (v > vmax) vmax = v;
            }
        }

        if (vmax == -Double.MAX_VALUE)
        {
            throw new IllegalArgumentException("all dataseries in dataSeriesSet are empty");
        }

        return vmax;
    }

    // quicksort implementation

    private static void sort(int[] arr, int llimit0, int ulimit0)
    {
        int v, temp;
        int llimit = llimit0;
        int ulimit = ulimit0;

        // The middle element is the pivot. The scans stop at elements equal to it, which keeps the
        // indices within the range and handles duplicates.
        v = arr[(llimit+ulimit)/2];
        do
        {
            while (arr[llimit] < v) llimit++;
            while (v < arr[ulimit]) ulimit--;

            if (llimit <= ulimit)
            {
                temp        = arr[llimit];
                // After the swap both indices step past the exchanged pair. The loop ends once
                // they cross.
                arr[llimit++] = arr[ulimit];
                arr[ulimit--] = temp;
            }

        } while(llimit <= ulimit);

        // Each side is recursed on only while it still holds two or more elements.
        if (ulimit > llimit0) sort(arr, llimit0, ulimit);
        if (llimit < ulimit0) sort(arr, llimit, ulimit0);
    }

    public static void sort(int[] arr)
    {
        // For an empty array this calls sort(arr, 0, -1), which reads arr[-1] and throws. Callers
        // must pass at least one element.
        sort (arr, 0, arr.length - 1);
    }
}
