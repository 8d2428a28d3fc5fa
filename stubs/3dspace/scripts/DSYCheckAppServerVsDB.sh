#!/bin/sh
# Stand-in for the installed 3DSpace server's DSYCheckAppServerVsDB script (a host product we don't have).
# Takes the 3DSpace webapp path; verdict: the webapp is deployed when it holds a WEB-INF folder.
echo "DSYCheckAppServerVsDB (stand-in): checking the webapp $1 against the database"
if [ -d "$1/WEB-INF" ]; then
    echo "Webapp deployed"
    echo "Check successful (no error)."
    exit 0
fi
echo "No deployed webapp at $1"
echo "Check failed,"
exit 1
