#!/bin/sh
# Stand-in for the installed 3DSpace server's DSYServerSoftwareMgt script (a host product we don't have).
# Verdict: the installation is whole when its InstallData folder holds a UserIntentions file.
install="$(dirname "$0")/../.."
echo "DSYServerSoftwareMgt (stand-in): checking the installation at $install"
if ls "$install"/InstallData/UserIntentions* >/dev/null 2>&1; then
    echo "Installation data found"
    echo "Check successful (no error)"
    exit 0
fi
echo "No UserIntentions file in $install/InstallData"
echo "Check failed, there are integrity errors."
exit 1
