/*
 * Keeps one process-wide manager over a DbRepository holding two tables: SyncMapping rows, which
 * carry a sync status, and IDMapping rows, which pair local and server ids per entity. Whichever
 * getInstance method runs first builds the instance and creates both tables, and later calls
 * return that instance and ignore their arguments. Lookups and updates query IDMapping by entity
 * plus localid or serverid and act on the first matching row.
 */
package sync;

import android.content.Context;

import com.j256.ormlite.stmt.PreparedQuery;
import com.mobiliteam.dbrepo.offlinesync.IDMapping;
import com.mobiliteam.dbrepo.offlinesync.SyncMapping;

import java.util.Collection;

import com.mobiliteam.dbrepo.DbRepository;
import com.mobiliteam.dbrepo.OrmliteSqlDbRepository;

/**
 * <p>Singleton class to manage the sync mapping data tables for the offline sync engine</p>
 * 
 */
public class IdMappingManager {
	
	/*
	 * Singleton instance
	 */
	private static IdMappingManager instance;
	
	private final Context context;
	
	private final DbRepository dbRepository;
	
	private String cachedLocalId = null;
	private String cachedEntity = null;
	
	/**
	 * The context from the first call is kept; contexts passed on later calls are ignored.
	 */
	public static synchronized IdMappingManager getInstance(Context context) {
		if (instance == null) {
			instance = new IdMappingManager(context);
		}
		return instance;
	}
	
	/**
	 * <p>Returns the singleton manager with a provided database repository
	 * ({@code OrmliteSqlDbRepository}).</p>
	 */
	public static synchronized IdMappingManager getInstanceWithRepository(Context context, OrmliteSqlDbRepository dbRepository) {
		// An existing instance is returned as is, so the given repository is used only if this
		// runs before getInstance.
		if (instance == null) {
			instance = new IdMappingManager(context, dbRepository);
		}
		return instance;
	}
	
	private IdMappingManager(Context context) {
		this.context = context;
		this.dbRepository = OrmliteSqlDbRepository.getInstance(context);
		// Creates the tables before any query can run against them.
		initMappings();
	}
	
	//Use this to supply a db Repository
	private IdMappingManager(Context context, OrmliteSqlDbRepository dbRepository) {
		this.context = context;
		this.dbRepository = dbRepository;
		initMappings();
	}
	
	/**
	 * Initialize the SyncMapping and IDMapping data tables in the db
	 */
	private void initMappings() {
		dbRepository.createTable(SyncMapping.class);
		dbRepository.createTable(IDMapping.class);
	}
	
	/**
	 * Removes the IDMapping row that matches the SyncMapping's local id and entity; the
	 * SyncMapping row itself is left in place.
	 */
	public void deleteMapping(SyncMapping item) throws Exception {
		PreparedQuery<IDMapping> query = dbRepository.queryBuilder(IDMapping.class).where()
				.eq("localid", item.getLocalid()).and()
				.eq("entity", item.getEntity()).prepare();
		IDMapping mapping = dbRepository.queryForFirst(IDMapping.class, query);
		dbRepository.delete(IDMapping.class, mapping);
	}
	
	public DbRepository getRepository() {
		return this.dbRepository;
	}
	
	/**
	 * Uses the first match; when no row matches, sm is null and the call throws
	 * NullPointerException.
	 */
	public int getLocalIdByServer(String entity, int serverId) throws Exception {
		PreparedQuery<IDMapping> query = dbRepository.queryBuilder(IDMapping.class).where()
				.eq("serverid", serverId).and()
				.eq("entity", entity).prepare();
		IDMapping sm = dbRepository.queryForFirst(IDMapping.class, query);
		return sm.getLocalid();
	}
	
	/**
	 * Same lookup as getServerIdByLocalId, but takes the local id and entity from a SyncMapping.
	 */
	public int getServerIdByLocal(SyncMapping localMapping) throws Exception {
		PreparedQuery<IDMapping> query = dbRepository.queryBuilder(IDMapping.class).where()
				.eq("localid", localMapping.getLocalid()).and()
				.eq("entity", localMapping.getEntity()).prepare();
		IDMapping sm = dbRepository.queryForFirst(IDMapping.class, query);
		return sm.getServerid();
	}
	
	/**
	 * @param entity
	 * @param localId
	 * @return the server-side id mapped to the provided local-side id
	 * @throws Exception
	 */
	public int getServerIdByLocalId(String entity, int localId) throws Exception {
		PreparedQuery<IDMapping> query = dbRepository.queryBuilder(IDMapping.class).where()
				.eq("localid", localId).and()
				.eq("entity", entity).prepare();
		IDMapping sm = dbRepository.queryForFirst(IDMapping.class, query);
		return sm.getServerid();
	}
	
	/**
	 * Loads the first matching row, sets its server id and writes it back; if no row matches,
	 * mapping is null and the call throws.
	 */
	public void updateServerId(SyncMapping item, int serverId) throws Exception {
		PreparedQuery<IDMapping> query = dbRepository.queryBuilder(IDMapping.class).where()
				.eq("localid", item.getLocalid()).and()
				.eq("entity", item.getEntity()).prepare();
		IDMapping mapping = dbRepository.queryForFirst(IDMapping.class, query);
		
		mapping.setServerid(serverId);
		dbRepository.update(IDMapping.class, mapping);
	}
	
	/**
	 * Returns every SyncMapping row whose syncStatus is NeedSync.
	 */
	public Collection<SyncMapping> getNeedSyncMappings() throws Exception {
		PreparedQuery<SyncMapping> query = dbRepository.queryBuilder(SyncMapping.class)
				.where().eq("syncStatus", SyncState.NeedSync)
				.prepare();
		return dbRepository.query(SyncMapping.class, query);
	}
	
	/**
	 * Does nothing; the singleton and its repository stay live afterwards.
	 */
	public void close() {
	}
	
}
