/*
 * Turns each game and account action into a server request: every send method builds the matching
 * request object from the caller's arguments and listener, hands this manager in as the request's
 * result listener, and keeps no reference to the object. Requests from sendClaimGift onwards,
 * apart from sendLogout, read the target server through getCurrentServer from the shared
 * BuildingEffects instance when they are sent. The earlier calls either take the server from the
 * caller or pass none. Many methods set the static GameHelper.refreshBuildingsOnUpdate flag just
 * before building their request, so the flag holds the value from whichever of them ran last. The
 * manager is a single lazily created instance whose own result callback does nothing.
 */
package com.rentevo.galaxyempire.google.network;

import com.rentevo.galaxyempire.google.database.BuildingEffects;
import com.rentevo.galaxyempire.google.device.AllianceRole;
import com.rentevo.galaxyempire.google.device.BuyItemType;
import com.rentevo.galaxyempire.google.device.EnhanceType;
import com.rentevo.galaxyempire.google.device.MailFolder;
import com.rentevo.galaxyempire.google.device.MessageChannel;
import com.rentevo.galaxyempire.google.device.RankingCategory;
import com.rentevo.galaxyempire.google.event.FleetMissionEvent;
import com.rentevo.galaxyempire.google.model.PlayerInfo;
import com.rentevo.galaxyempire.google.model.Server;
import com.rentevo.galaxyempire.google.model.alliance.Alliance;
import com.rentevo.galaxyempire.google.model.fleet.Fleet;
import com.rentevo.galaxyempire.google.model.fleet.FleetSlot;
import com.rentevo.galaxyempire.google.planet.Planet;
import com.rentevo.galaxyempire.google.planet.PlanetBuilding;
import com.rentevo.galaxyempire.google.net.request.AcceptAllianceApplicationTask;
import com.rentevo.galaxyempire.google.net.request.AlipayOrderRequest;
import com.rentevo.galaxyempire.google.net.request.AllianceApplicationsHandler;
import com.rentevo.galaxyempire.google.net.request.AllianceInfoTask;
import com.rentevo.galaxyempire.google.net.request.AllianceLeaveTask;
import com.rentevo.galaxyempire.google.net.request.AllianceMailRequest;
import com.rentevo.galaxyempire.google.net.request.AllianceMemberRemoveTask;
import com.rentevo.galaxyempire.google.net.request.AllianceMemberUpdateTask;
import com.rentevo.galaxyempire.google.net.request.AllianceMembersListTask;
import com.rentevo.galaxyempire.google.net.request.AllianceSearchTask;
import com.rentevo.galaxyempire.google.net.request.AllianceUpdateTask;
import com.rentevo.galaxyempire.google.net.request.AlliancesListTask;
import com.rentevo.galaxyempire.google.net.request.AmazonOrderTask;
import com.rentevo.galaxyempire.google.net.request.BuildingEventCancelTask;
import com.rentevo.galaxyempire.google.net.request.BuildingEventRequest;
import com.rentevo.galaxyempire.google.net.request.BuildingSpeedupRequest;
import com.rentevo.galaxyempire.google.net.request.BuildingSpeedupRequest2;
import com.rentevo.galaxyempire.google.net.request.BuyGemsTask;
import com.rentevo.galaxyempire.google.net.request.CancelAllianceApplicationTask;
import com.rentevo.galaxyempire.google.net.request.CancelFleetEventRequest;
import com.rentevo.galaxyempire.google.net.request.CancelResearchRequest;
import com.rentevo.galaxyempire.google.net.request.CardOrderRequest;
import com.rentevo.galaxyempire.google.net.request.ChangePasswordRequest;
import com.rentevo.galaxyempire.google.net.request.ChangePercentRequest;
import com.rentevo.galaxyempire.google.net.request.ChangePlanetNameRequest;
import com.rentevo.galaxyempire.google.net.request.ChatMessagesRequest;
import com.rentevo.galaxyempire.google.net.request.CreateAllianceTask;
import com.rentevo.galaxyempire.google.net.request.DeleteAllianceTask;
import com.rentevo.galaxyempire.google.net.request.DeleteMessageRequest;
import com.rentevo.galaxyempire.google.net.request.DeletePlanetRequest;
import com.rentevo.galaxyempire.google.net.request.DeleteSessionRequest;
import com.rentevo.galaxyempire.google.net.request.DeviceRegisterRequest;
import com.rentevo.galaxyempire.google.net.request.EmailBindStatusRequest;
import com.rentevo.galaxyempire.google.net.request.FetchMailsRequest;
import com.rentevo.galaxyempire.google.net.request.FetchPlanetRequest;
import com.rentevo.galaxyempire.google.net.request.FetchQuestEventsRequest;
import com.rentevo.galaxyempire.google.net.request.FleetBuildingEventsRequest;
import com.rentevo.galaxyempire.google.net.request.FleetHangingEventsRequest;
import com.rentevo.galaxyempire.google.net.request.FleetLoader;
import com.rentevo.galaxyempire.google.net.request.FleetSpeedupRequest;
import com.rentevo.galaxyempire.google.net.request.GalaxyMapRequest;
import com.rentevo.galaxyempire.google.net.request.GetAllianceApplicationsTask;
import com.rentevo.galaxyempire.google.net.request.GetPlanetTask;
import com.rentevo.galaxyempire.google.net.request.GetSystemTask;
import com.rentevo.galaxyempire.google.net.request.GetUserEmpireTask;
import com.rentevo.galaxyempire.google.net.request.GiftClaimer;
import com.rentevo.galaxyempire.google.net.request.GiftIncomeRequest;
import com.rentevo.galaxyempire.google.net.request.HangingEventPreparer;
import com.rentevo.galaxyempire.google.net.request.MarkAllMessagesReadRequest;
import com.rentevo.galaxyempire.google.net.request.MarkMessageReadRequest;
import com.rentevo.galaxyempire.google.net.request.MessageSubcontentRequest;
import com.rentevo.galaxyempire.google.net.request.NonceFetcher;
import com.rentevo.galaxyempire.google.net.request.OauthTokenRequest;
import com.rentevo.galaxyempire.google.net.request.OrderConfirmRequest;
import com.rentevo.galaxyempire.google.net.request.OrderCreateRequest;
import com.rentevo.galaxyempire.google.net.request.OrderResultRequest;
import com.rentevo.galaxyempire.google.net.request.PlanetListLoader;
import com.rentevo.galaxyempire.google.net.request.PurchaseVerifier;
import com.rentevo.galaxyempire.google.net.request.RankingRequest;
import com.rentevo.galaxyempire.google.net.request.RegisterRequest;
import com.rentevo.galaxyempire.google.net.request.RegisterTrialRequest;
import com.rentevo.galaxyempire.google.net.request.RejectAllianceApplicationTask;
import com.rentevo.galaxyempire.google.net.request.ReportRequest;
import com.rentevo.galaxyempire.google.net.request.RequestAccessTokenRequest;
import com.rentevo.galaxyempire.google.net.request.ResearchSpeedupLoader;
import com.rentevo.galaxyempire.google.net.request.SendAuthMailTask;
import com.rentevo.galaxyempire.google.net.request.SendChatMessageRequest;
import com.rentevo.galaxyempire.google.net.request.SendMessageRequest;
import com.rentevo.galaxyempire.google.net.request.ServerListFetcher;
import com.rentevo.galaxyempire.google.net.request.ServerListRequest;
import com.rentevo.galaxyempire.google.net.request.SessionLogin;
import com.rentevo.galaxyempire.google.net.request.SktOrderRequest;
import com.rentevo.galaxyempire.google.net.request.SpeedUpBuildingRequest;
import com.rentevo.galaxyempire.google.net.request.SpeedUpResearchRequest;
import com.rentevo.galaxyempire.google.net.request.StartResearchRequest;
import com.rentevo.galaxyempire.google.net.request.SystemGiftLoader;
import com.rentevo.galaxyempire.google.net.request.ToggleRadarRequest;
import com.rentevo.galaxyempire.google.callback.ADIntListener;
import com.rentevo.galaxyempire.google.callback.ArrayIntListener;
import com.rentevo.galaxyempire.google.callback.ArrayIntListener2;
import com.rentevo.galaxyempire.google.callback.BIntListener;
import com.rentevo.galaxyempire.google.callback.BIntListener2;
import com.rentevo.galaxyempire.google.callback.GIntListener;
import com.rentevo.galaxyempire.google.callback.HeaderListener;
import com.rentevo.galaxyempire.google.callback.IntAListener;
import com.rentevo.galaxyempire.google.callback.IntBListener;
import com.rentevo.galaxyempire.google.callback.IntAListener2;
import com.rentevo.galaxyempire.google.callback.IntBoolStringListener;
import com.rentevo.galaxyempire.google.callback.IntCallbackListener;
import com.rentevo.galaxyempire.google.callback.IntDataListener;
import com.rentevo.galaxyempire.google.callback.IntDispatch;
import com.rentevo.galaxyempire.google.callback.IntJsonArrayListener;
import com.rentevo.galaxyempire.google.callback.IntJsonArrayListener2;
import com.rentevo.galaxyempire.google.callback.IntJsonArrayListener3;
import com.rentevo.galaxyempire.google.callback.IntLongHandler;
import com.rentevo.galaxyempire.google.callback.IntLongListener;
import com.rentevo.galaxyempire.google.callback.IntRequestListener;
import com.rentevo.galaxyempire.google.callback.IntStringHandler;
import com.rentevo.galaxyempire.google.callback.IntStringListener;
import com.rentevo.galaxyempire.google.callback.IntVoidListener;
import com.rentevo.galaxyempire.google.callback.IntWJsonArrayListener;
import com.rentevo.galaxyempire.google.callback.JsonArrayIntListener;
import com.rentevo.galaxyempire.google.callback.JsonArrayIntListener2;
import com.rentevo.galaxyempire.google.callback.JsonIndexHandler;
import com.rentevo.galaxyempire.google.callback.JsonIndexListener;
import com.rentevo.galaxyempire.google.callback.JsonIntListener;
import com.rentevo.galaxyempire.google.callback.JsonIntListener2;
import com.rentevo.galaxyempire.google.callback.ListEventListener;
import com.rentevo.galaxyempire.google.callback.LongValueListener;
import com.rentevo.galaxyempire.google.callback.MarkerListener;
import com.rentevo.galaxyempire.google.callback.PairListener;
import com.rentevo.galaxyempire.google.callback.StringBoolListener;
import com.rentevo.galaxyempire.google.callback.StringIntListener;
import com.rentevo.galaxyempire.google.callback.StringIntSignal;
import com.rentevo.galaxyempire.google.callback.TripleListener;
import com.rentevo.galaxyempire.google.callback.VoidBIntListener;
import com.rentevo.galaxyempire.google.callback.VoidIntCallback;
import com.rentevo.galaxyempire.google.callback.VoidIntConsumer;
import com.rentevo.galaxyempire.google.callback.VoidIntDelegate;
import com.rentevo.galaxyempire.google.callback.VoidIntEvent;
import com.rentevo.galaxyempire.google.callback.VoidIntEvent2;
import com.rentevo.galaxyempire.google.callback.VoidIntHandler;
import com.rentevo.galaxyempire.google.callback.VoidIntListener;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerG;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerH;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerK;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerN;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerO;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerP;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerQ;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerR;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerY;
import com.rentevo.galaxyempire.google.callback.VoidIntListenerZ;
import com.rentevo.galaxyempire.google.callback.VoidIntNotifier;
import com.rentevo.galaxyempire.google.callback.VoidIntProcessor;
import com.rentevo.galaxyempire.google.callback.VoidIntReceiver;
import com.rentevo.galaxyempire.google.callback.VoidIntReporter;
import com.rentevo.galaxyempire.google.callback.VoidIntSignal;
import com.rentevo.galaxyempire.google.callback.VoidIntSink;
import com.rentevo.galaxyempire.google.callback.VoidIntTrigger;
import com.rentevo.galaxyempire.google.callback.VoidIntWorker;
import com.rentevo.galaxyempire.google.callback.WJsonArrayListener;
import com.rentevo.galaxyempire.google.utils.GameHelper;
import com.rentevo.galaxyempire.google.utils.system.GEApplication;
import com.umeng.a.a_2;

import org.cocos2d.types.CGPoint;

/**
 * Serves as the RequestResultListener for every request it builds, so each request constructor
 * receives this instance as its last argument.
 */
public class RequestManager implements RequestResultListener{
	/**
	 * Stays null until the first getInstance call creates the manager, and is never replaced after
	 * that.
	 */
	private static RequestManager requestManager = null;
	public static RequestManager getInstance() {
		// The null check runs once without the lock and again while holding it, so two threads
		// that both see null on the first call still create only one manager.
		if (requestManager == null) {
			synchronized (RequestManager.class) {
				if (requestManager == null) {
					requestManager = new RequestManager();
				}
			}
		}
		return requestManager;
	}
	
	/**
	 * Private, so getInstance is the only way to obtain a manager.
	 */
	private RequestManager() {

	}

	/**
	 * Unlike most methods further down, this takes both the server and the user id from the caller
	 * instead of reading getCurrentServer.
	 */
	public void sendFetchQuestEvents(Server serverInfo, long userId, PairListener listener) {
		// The building refresh flag is set before the request is built, so it already holds the new
		// value when the request constructor runs. The methods below set it to true or false the
		// same way, and nothing in this class resets it afterwards.
		GameHelper.refreshBuildingsOnUpdate = true;			
		new FetchQuestEventsRequest(serverInfo, userId, listener, this);
	}

	/**
	 * This call and sendLoadServerList take the same kind of arguments but build different request
	 * types, ServerListFetcher and ServerListRequest. Neither is given a server, and saveServers
	 * is forwarded unchanged.
	 */
	public void sendFetchServerList(VoidIntReceiver callback, boolean saveServers) {
		new ServerListFetcher(callback, this, saveServers);
	}

	public void sendLoadServerList(VoidIntListener onResultListener, boolean saveServers) {
		new ServerListRequest(onResultListener, this, saveServers);
	}

	/**
	 * The server is identified here by a plain long id instead of a Server object, and isRun is
	 * forwarded as an int.
	 */
	public void sendRegisterDevice(int isRun, long serverId, MarkerListener callback) {
		new DeviceRegisterRequest(isRun, serverId, callback, this);
	}
	
	/**
	 * Only the listener and this manager go into the token request. The later access-token call is
	 * a separate request that takes a verifier string.
	 */
	public void sendDenaRequestToken(IntStringHandler listener) {
		new OauthTokenRequest(listener, this);
	}
	
	/**
	 * All four card strings are forwarded as given, with no checks here for null or empty values.
	 */
	public void sendCardOrder(String itemId, String cardNo, String cardPwd, String mark, IntBoolStringListener listener) {
		new CardOrderRequest(itemId, cardNo, cardPwd, mark, listener, this);
	}
	
	/**
	 * The user id is a String here, and none of the three strings is checked before the order is
	 * built.
	 */
	public void sendAmazonOrder(String itemId, String userId, String purchaseToken, VoidIntListenerN listener) {
		new AmazonOrderTask(itemId, userId, purchaseToken, listener, this);
	}
	
	public void sendDenaAccessToken(String verifier, StringIntSignal listener) {
		new RequestAccessTokenRequest(verifier, listener, this);
	}
	
	/**
	 * From here on, requests take the server from getCurrentServer at the moment they are
	 * sent, not from the caller.
	 */
	public void sendClaimGift(long giftId, long planetId, VoidIntNotifier callback) {
		// Neither id is checked here, so zero or negative values reach the request as they are.
		new GiftClaimer(getCurrentServer(), giftId, planetId, callback, this);
	}

	public void sendFetchGift(long giftId, JsonIntListener listener) {
		new SystemGiftLoader(getCurrentServer(), giftId, listener, this);
	}
	// login with an account
	public void sendLogin(Server serverInfo, String username, String password, VoidIntSink callback, boolean handled) {
		// Turned off before the login request is created and never set back to true in this
		// class, so it stays off after the call returns.
		GEApplication.crashReporting = false;
		// handled is forwarded untouched, and the server comes from the caller instead of
		// getCurrentServer.
		new SessionLogin(serverInfo, username, password, callback, this, handled);
	}
	// login with a trial account
	public void sendTrialLogin(Server serverInfo, String username, String password, VoidIntSignal callback, boolean handled) {
		// Clears the crash-reporting flag in the same way as sendLogin before the trial request is
		// built.
		GEApplication.crashReporting = false;
		// The three nulls are fixed here; only the server, username, password, callback and handled
		// flag come from the caller.
		new RegisterTrialRequest(serverInfo, username, password, null, null, null, callback, this, handled);
	}

	public void sendLogout() {
		// Built with nothing but this manager, so no server and no caller listener are passed,
		// unlike the methods around it.
		new DeleteSessionRequest(this);
	}
	
	public void sendFetchMyPlanets(VoidIntCallback onResultListener) {
		new PlanetListLoader(getCurrentServer(), onResultListener, this);
	}
	
	public void sendRegister(String username, String empireName, String password, String passwordConfirm, IntVoidListener onResultListener) {
		// passwordConfirm is forwarded alongside password; nothing here compares the two.
		new RegisterRequest(getCurrentServer(), username, empireName, password, passwordConfirm, onResultListener, this);
	}

	public void sendChangePassword(String oldPassword, String newPassword, String confirmPassword, VoidIntListenerR onResultListener) {
		// The three password strings are passed in the same order they arrive, with no comparison
		// or empty check here.
		new ChangePasswordRequest(getCurrentServer(), oldPassword, newPassword, confirmPassword, onResultListener, this);
	}
	
	public void sendFetchEmailBindStatus(long userId, IntRequestListener listener) {
		new EmailBindStatusRequest(getCurrentServer(), userId, listener, this);
	}
	
	public void sendAuthMail(long userId, String email, VoidIntListenerO onResultListener) {
		new SendAuthMailTask(getCurrentServer(), userId, email, onResultListener, this);
	}
	
	public void sendFetchRanking(RankingCategory category, long userId, ArrayIntListener2 listener) {
		new RankingRequest(getCurrentServer(), category, userId, listener, this);
	}

	public void sendChangeProducePercent(int percent, String resourceName, Planet planet) {
		// The arguments are reordered to planet, resource name, then percent. No caller listener
		// is passed, so the only listener the request receives is this manager.
		new ChangePercentRequest(getCurrentServer(), planet, resourceName, percent, this);
	}

	public void sendShopping(BuyItemType product, Planet sourcePlanet, long gems, VoidIntReporter reporter) {
		// Turns the refresh flag off, builds the purchase request, and only then reads product. A
		// null product therefore throws after the request has already been constructed.
		GameHelper.refreshBuildingsOnUpdate = false;
		
		new BuyGemsTask(getCurrentServer(), sourcePlanet, product, gems, reporter, this);
		
		// Converts the enum's value to a product id, which is passed with the gem count as text.
		// For example, gems 500 becomes the string "500".
		String productId = BuyItemType.getProductId(product.getValue());
		// analytics event
		if (GameHelper.activity != null) {
			// Runs only when GameHelper.activity is set; otherwise the purchase request is still
			// built and this step is skipped.
			a_2.a(GameHelper.activity, productId, String.valueOf(gems));
		}
	}
	
	public void sendFetchMessageSubcontent(long messageId, IntCallbackListener listener) {
		new MessageSubcontentRequest(getCurrentServer(), messageId, listener, this);
	}
	
	public void sendFetchMails(String userName, MailFolder folder, long page, long count, ArrayIntListener listener) {
		// page and count are forwarded unchanged, with no range check here, so a zero count
		// reaches the request as zero.
		new FetchMailsRequest(getCurrentServer(), userName, folder, page, count, listener, this);
	}
	
	public void sendMail(String from, String targetName, String title, String content, VoidIntDelegate options) {
		// The sender name comes from the caller, and the options listener is handed to the request
		// in the last slot before this manager.
		new SendMessageRequest(getCurrentServer(), from, targetName, title, content, options, this);
	}
	
	public void sendAllianceMail(long allianceId, String subject, String body, VoidIntDelegate onResultListener) {
		new AllianceMailRequest(getCurrentServer(), allianceId, subject, body, onResultListener, this);
	}
	
	public void sendMarkMessageRead(long mailId) {
		// No caller listener exists for this call, so this manager is the only listener the
		// request is given.
		new MarkMessageReadRequest(getCurrentServer(), mailId, this);
	}

	public void sendMarkAllMessagesRead(VoidBIntListener onResultListener) {
		new MarkAllMessagesReadRequest(getCurrentServer(), onResultListener, this);
	}

	public void sendDeleteMessage(long mailId) {
		// Like sendMarkMessageRead, this passes only the mail id and this manager, with no
		// listener from the caller.
		new DeleteMessageRequest(getCurrentServer(), mailId, this);
	}
	
	/**
	 * Upgrade and demolish build the same BuildingEventRequest from the building's id, position
	 * index and planet. They differ only in the EnhanceType value, ET_IMPROVE here and ET_TEARDOWN
	 * in the next method. building must be non-null.
	 */
	public void sendUpgradeBuilding(PlanetBuilding building, VoidIntListenerQ request) {
		GameHelper.refreshBuildingsOnUpdate = true;	

		new BuildingEventRequest(getCurrentServer(), 
				building.getBuildingId(), building.getBuildingPositionIndex(),
				building.getPlanet(), EnhanceType.ET_IMPROVE.getValue(),
				request, this);
	}
	
	public void sendDemolishBuilding(PlanetBuilding building, VoidIntListenerQ request) {
		GameHelper.refreshBuildingsOnUpdate = true;
		
		new BuildingEventRequest(getCurrentServer(), 
				building.getBuildingId(), building.getBuildingPositionIndex(),
				building.getPlanet(), EnhanceType.ET_TEARDOWN.getValue(),
				request, this);
	}
	
	public void sendCancelBuildingEvent(long eventId, Planet sourcePlanet, VoidIntListenerP onResultListener) {
		// The refresh flag is turned on here too, as in the upgrade and demolish calls, before the
		// cancel task is built.
		GameHelper.refreshBuildingsOnUpdate = true;			
		new BuildingEventCancelTask(getCurrentServer(), eventId, sourcePlanet, onResultListener, this);
	}
	
	public void sendFetchBuildingSpeedupInfo(long eventId, JsonIndexListener listener) {
		// Fetching building speed-up info uses BuildingSpeedupRequest2, while sendBuySpeedFleet
		// below builds BuildingSpeedupRequest.
		new BuildingSpeedupRequest2(getCurrentServer(), eventId, listener, this);
	}
	
	public void sendBuySpeedBuilding(long speedBuildingId, Planet targetPlanet, VoidIntListenerQ result) {
		// Turns the flag on, builds the speed-up purchase, and then calls a_2.b with a fixed event
		// name only when GameHelper.activity is set.
		GameHelper.refreshBuildingsOnUpdate = true;			
		new SpeedUpBuildingRequest(getCurrentServer(), speedBuildingId, targetPlanet, result, this);
		// analytics event
		if (GameHelper.activity != null) {
			a_2.b(GameHelper.activity, "buy_speed_building");
		}
	}
	
	public void sendStartResearch(Long researchId, Planet targetPlanet, VoidIntConsumer callback) {
		// The research calls turn the building refresh off before building their request, while the
		// building speed-up above turns it on.
		GameHelper.refreshBuildingsOnUpdate = false;			
		// researchId is a boxed Long forwarded without unboxing, so a null id reaches the request
		// unchanged instead of failing here.
		new StartResearchRequest(getCurrentServer(), researchId, targetPlanet, callback, this);
	}
	
	public void sendCancelResearch(Long researchId, Planet targetPlanet, VoidIntWorker callback) {
		GameHelper.refreshBuildingsOnUpdate = false;			
		// Cancelling follows the same pattern as starting research: flag off first, then the
		// request is built with the same id and planet arguments.
		new CancelResearchRequest(getCurrentServer(), researchId, targetPlanet, callback, this);
	}
	
	public void sendFetchResearchSpeedupInfo(Long eventId, JsonIndexHandler callback) {
		// Unlike the other research calls, fetching speed-up info leaves the refresh flag as it
		// was.
		new ResearchSpeedupLoader(getCurrentServer(), eventId, callback, this);
	}
	
	public void sendBuySpeedResearch(Long researchId, Planet targetPlanet, VoidIntConsumer callback) {
		// Flag off, then the purchase request, then a_2.b with a fixed event name, but only if
		// GameHelper.activity is set.
		GameHelper.refreshBuildingsOnUpdate = false;			
		new SpeedUpResearchRequest(getCurrentServer(), researchId, targetPlanet, callback, this);
		// analytics event
		if (GameHelper.activity != null) {
			a_2.b(GameHelper.activity, "buy_speed_research");
		}
	}
	
	public void sendBuildFleet(Fleet fleet, long count, VoidIntListenerY event) {
		// The fleet must be non-null, since its id and planet are read when the request is
		// built.
		GameHelper.refreshBuildingsOnUpdate = false;		
		// count is forwarded unchecked, so zero or negative values are not rejected here.
		new FleetBuildingEventsRequest(getCurrentServer(), 
				fleet.getFleetId(), count, fleet.getPlanet(), event, this);
	}

	public void sendFetchFleetSpeedupInfo(long eventId, JsonIntListener2 callback) {
		// Only reads speed-up info, so the refresh flag is left untouched.
		new FleetSpeedupRequest(getCurrentServer(), eventId, callback, this);
	}
	
	public void sendBuySpeedFleet(long speedFleetId, Planet targetPlanet, VoidIntListenerY event) {
		GameHelper.refreshBuildingsOnUpdate = false;			
		// The fleet speed-up purchase is built with BuildingSpeedupRequest, from the speed-up id
		// and the target planet.
		new BuildingSpeedupRequest(getCurrentServer(), speedFleetId, targetPlanet, event, this);
		// analytics event
		if (GameHelper.activity != null) {
			a_2.b(GameHelper.activity, "buy_speed_fleet");
		}
	}

	public void sendFetchFleet(Fleet fleet, VoidIntHandler event) {
		// The whole Fleet object is forwarded, not just its id, and the refresh flag is not
		// changed.
		new FleetLoader(getCurrentServer(), fleet, event, this);
	}

	public void sendSearchAlliances(String keyword, JsonArrayIntListener2 event) {
		// The two int arguments after the keyword are always 0 from this method; callers cannot
		// set them.
		new AllianceSearchTask(getCurrentServer(), keyword, 0, 0, event, this);
	}

	public void sendAlliancesList(IntJsonArrayListener3 event) {
		// Passes the same two fixed 0 arguments as the search call, but without a keyword.
		new AlliancesListTask(getCurrentServer(), 0, 0, event, this);
	}

	public void sendCreateAlliance(String allianceName, String userId, String description, IntAListener2 event) {
		// userId is a String here, whereas some other calls in this class take a long user id.
		new CreateAllianceTask(getCurrentServer(), allianceName, userId, description, event, this);
	}
	
	public void sendUpdateAlliance(Alliance alliance, String description, String activity, VoidIntListenerH onResultListener) {
		// The whole Alliance object is forwarded together with the new description and activity
		// strings.
		new AllianceUpdateTask(getCurrentServer(), alliance, description, activity, onResultListener, this);
	}

	public void sendFetchAlliance(long allianceId, ADIntListener onResultListener) {
		new AllianceInfoTask(getCurrentServer(), allianceId, onResultListener, this);
	}

	public void sendFetchAllianceMembers(long allianceId, IntJsonArrayListener2 event) {
		new AllianceMembersListTask(getCurrentServer(), allianceId, event, this);
	}

	public void sendUpdateAllianceMember(long memberId, AllianceRole role, IntJsonArrayListener2 event) {
		// Update and remove of a member share the listener type IntJsonArrayListener2 with the
		// member list fetch above.
		new AllianceMemberUpdateTask(getCurrentServer(), memberId, role, event, this);
	}

	public void sendRemoveAllianceMember(long memberId, IntJsonArrayListener2 event) {
		new AllianceMemberRemoveTask(getCurrentServer(), memberId, event, this);
	}
	
	public void sendLeaveAlliance(VoidIntListenerK onResultListener) {
		// The membership id comes from the current user in the shared game context, not from the
		// caller. The context and its user must be present, or this throws before any request is
		// built.
		new AllianceLeaveTask(
				getCurrentServer(), 
				BuildingEffects.getInstance().getGameContext().getEmpire().getAllianceMembershipId(), 
				onResultListener, this);
	}
	
	public void sendApplyToAlliance(long allianceId, String userId, IntAListener onResultListener) {
		// Builds an AcceptAllianceApplicationTask from the alliance id and user id given by the
		// caller.
		new AcceptAllianceApplicationTask(getCurrentServer(), allianceId, userId, onResultListener, this);
	}
	
	public void sendFetchAllianceApplications(long allianceId, IntJsonArrayListener onResultListener) {
		new GetAllianceApplicationsTask(getCurrentServer(), allianceId, onResultListener, this);
	}

	public void sendApproveAllianceApplication(long applicationId, String userId, JsonArrayIntListener subListener) {
		// Approve and reject take identical arguments and listener types and differ only in the
		// task class they build.
		new AllianceApplicationsHandler(getCurrentServer(), applicationId, userId, subListener, this);
	}
	
	public void sendRejectAllianceApplication(long applicationId, String userId, JsonArrayIntListener subListener) {
		new RejectAllianceApplicationTask(getCurrentServer(), applicationId, userId, subListener, this);
	}
	
	public void sendCancelAllianceApplication(long applicationId, String userId, VoidIntEvent2 subListener) {
		// Same id and user arguments as approve and reject, but with a VoidIntEvent2 listener.
		new CancelAllianceApplicationTask(getCurrentServer(), applicationId, userId, subListener, this);
	}
	
	public void sendDeleteAlliance(long allianceId, VoidIntListenerG onResultListener) {
		// Only the alliance id is sent; no membership or role check happens here.
		new DeleteAllianceTask(getCurrentServer(), allianceId, onResultListener, this);
	}
	
	public void sendPrepareHanging(FleetSlot fleetSlot ,IntDataListener listener) {
		// Forwards the fleet slot and a data listener; the refresh flag is not touched here.
		new HangingEventPreparer(getCurrentServer(), fleetSlot, listener, this);
	}
	
	public void sendStartHanging(FleetSlot fleetSlot ,VoidIntListenerZ listener) {
		// Turned off before building the request, whereas the prepare call above leaves the flag as
		// it was.
		GameHelper.refreshBuildingsOnUpdate = false;			
		new FleetHangingEventsRequest(getCurrentServer(), fleetSlot, listener, this);
	}
	
	public void sendCancelHanging(FleetMissionEvent fleetMissionEvent) {
		// No caller listener is taken, so the cancel request gets only the mission event and this
		// manager.
		new CancelFleetEventRequest(getCurrentServer(), fleetMissionEvent, this);
	}
	
	public void sendToggleRadar(Planet planet, Boolean planetToggleRadarActive, IntDispatch dispatch) {
		// planetToggleRadarActive is a boxed Boolean forwarded as is, so a null value is not
		// turned into false here.
		new ToggleRadarRequest(getCurrentServer(), planet, planetToggleRadarActive, dispatch, this);
	}

	public void sendFetchPlanet(Planet planet, BIntListener2 listener) {
		// Fetching by Planet object uses GetPlanetTask and leaves the flag alone. Fetching by id
		// below uses FetchPlanetRequest and first turns the flag off.
		new GetPlanetTask(getCurrentServer(), planet, listener, this);
	}

	public void sendFetchPlanetById(long planetId, IntBListener onResultListener) {
		GameHelper.refreshBuildingsOnUpdate = false;
		
		new FetchPlanetRequest(getCurrentServer(), planetId, onResultListener, this);
	}
	
	public void sendChangePlanetName(Planet planet, String newName, VoidIntEvent onResultListener) {
		// The new name is forwarded without any length or empty check here.
		new ChangePlanetNameRequest(getCurrentServer(), planet,
				newName, onResultListener, this);
	}
	
	public void sendDeletePlanet(Planet planet, VoidIntTrigger onResultListener) {
		// Only the planet and listener are forwarded; nothing here asks for confirmation or checks
		// the planet.
		new DeletePlanetRequest(getCurrentServer(), planet, onResultListener, this);
	}
	
	public void sendFetchEmpire(PlayerInfo playerInfo, GIntListener listener) {
		// Builds the empire request from the given PlayerInfo, so which player is fetched depends
		// on that object, not on the current user.
		new GetUserEmpireTask(getCurrentServer(), playerInfo, listener, this);
	}
	
	public void sendFetchChatMessages(long allianceId, long lastId, int count, WJsonArrayListener listener) {
		// The argument order here is allianceId, lastId, count.
		new ChatMessagesRequest(getCurrentServer(), allianceId, lastId, count, listener, this);
	}
	
	public void sendChatMessage(String name, MessageChannel channel, long allianceId, String words, int count, long lastId, IntWJsonArrayListener onResultListener) {
		// Note the order here is count then lastId, the reverse of sendFetchChatMessages. Swapping
		// them at a call site compiles silently, because the types differ only as int and long.
		new SendChatMessageRequest(getCurrentServer(), name, channel, allianceId, words, count, lastId, onResultListener, this);
	}
	
	public void sendReport(long messageId, String note, VoidIntProcessor onResultListener) {
		new ReportRequest(getCurrentServer(), messageId, note, onResultListener, this);
	}
	
	public void sendFetchSystem(long systemId, BIntListener listener) {
		// Overload keyed by a single system id.
		new GetSystemTask(getCurrentServer(), systemId, listener, this);
	}
	
	public void sendFetchSystemAt(int galaxyPosition, int systemPosition, BIntListener listener) {
		// Second overload of the same request, keyed by a galaxy and a system position in place of a
		// system id.
		new GetSystemTask(getCurrentServer(), galaxyPosition, systemPosition, listener, this);
	}
	
	public void sendFetchGalaxyMap(int galaxyId, CGPoint planetCoord, HeaderListener onResultListener) {
		// The planet coordinate is a cocos2d CGPoint and is forwarded as is with the galaxy id.
		new GalaxyMapRequest(getCurrentServer(), galaxyId, planetCoord, onResultListener, this);
	}
	
	public void sendFetchOrderResult(String orderId, String itemId, String isAlipay, StringBoolListener onResultListener) {
		// isAlipay is a String rather than a boolean and is forwarded as given.
		new OrderResultRequest(getCurrentServer(), orderId, itemId, isAlipay, onResultListener, this);
	}
	
	public void sendGiftIncome(String json, IntLongListener callback) {
		// A fixed null sits before the callback, as in the order calls that follow, which pass the
		// same null slot.
		new GiftIncomeRequest(getCurrentServer(), json, null, callback, this);
	}

	public void sendCreateLgKtOrder(String orderId, String itemId, StringIntListener callback) {
		// Both ids are forwarded, with the same fixed null before the callback.
		new OrderCreateRequest(getCurrentServer(), orderId, itemId, null, callback, this);
	}
	
	public void sendConfirmLgKtOrder(String orderId, String itemId, IntLongHandler callback) {
		// Uses the same three leading arguments as the create call but builds an
		// OrderConfirmRequest with an IntLongHandler.
		new OrderConfirmRequest(getCurrentServer(), orderId, itemId, null, callback, this);
	}
	
	public void sendAlipayOrder(String itemId, String outTradeNo, IntStringListener callback) {
		// outTradeNo is forwarded unchanged, followed by the fixed null and the callback.
		new AlipayOrderRequest(getCurrentServer(), itemId, outTradeNo, null, callback, this);
	}

	public void sendAcceptTrade(int accountBalance, String imsi, TripleListener onResultListener) {
		// Builds a NonceFetcher from the balance and the imsi string.
		new NonceFetcher(getCurrentServer(), accountBalance, imsi, onResultListener, this);
	}
	
	public void sendCompleteQuest(int completeTutorial, String taskId, String productId, ListEventListener onResultListener) {
		// Builds a PurchaseVerifier from the tutorial flag, task id and product id.
		new PurchaseVerifier(getCurrentServer(), completeTutorial, taskId, productId, onResultListener, this);
	}
	
	public void sendSktOrder(String tid, String itemId, String appId, LongValueListener listener) {
		// Three string ids and a fixed null precede the listener.
		new SktOrderRequest(getCurrentServer(), tid, itemId, appId, null, listener, this);
	}
	
	/**
	 * Empty: any result that reaches the manager, for example through RequestResultHandler, is
	 * ignored here.
	 */
	@Override
	public void onRequestFinished(RequestResultHandler result) {
		
	}
	
	/**
	 * Looked up on every call rather than cached, so each request carries whatever server the
	 * shared BuildingEffects instance holds when it is sent. It is static, so it works without the
	 * manager instance.
	 */
	public static Server getCurrentServer() {
		// Returns whatever the shared instance holds at this moment; nothing here checks for null.
		return BuildingEffects.getInstance().getServer();
	}
}
