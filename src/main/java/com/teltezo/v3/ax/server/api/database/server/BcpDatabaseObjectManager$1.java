package com.teltezo.v3.ax.server.api.database.server;
