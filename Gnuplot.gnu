# Plots a query written by QueryResult: the results, the rest of the graph and the query, in 3-D.
set terminal pngcairo size 800,600
set output "plot.png"
set title "Query results"
splot "other.dat" title "other vertices" with points pointtype 7, \
      "close.dat" title "results" with points pointtype 7, \
      "query.dat" title "query" with points pointtype 5
