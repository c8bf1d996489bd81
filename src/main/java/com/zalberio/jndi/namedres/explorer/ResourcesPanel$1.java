package com.zalberio.jndi.namedres.explorer;

/* synthetic */class ResourcesPanel$1 {
}
